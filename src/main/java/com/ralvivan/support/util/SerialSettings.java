/*
 * Groups the frame-format enums; each enum has a single constant, which is the only choice
 * offered.
 */
package com.ralvivan.support.util;

/**
 * Serial line settings handed to SerialPort.PortConfig.
 */
public final class SerialSettings {
	private SerialSettings() {
	}

	public static final class FrameFormat {
		private FrameFormat() {
		}

		public enum DataBits {
			CSize8
		}

		public enum Parity {
			Event
		}

		public enum StopBits {
			StopBits1
		}
	}
}
