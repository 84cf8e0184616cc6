package com.ralvivan.support.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Byte conversions (big-endian), a serial port reader and hex logging.
 */
public final class NumberUtils {
	private NumberUtils() {
	}

	public static final class ByteConverter {
		private ByteConverter() {
		}

		/**
		 * Like toHexString, but null gives "null".
		 */
		public static String toHex(byte[] bytes) {
			return bytes == null ? "null" : toHexString(bytes);
		}

		/**
		 * {0x0a, (byte) 0xff} gives "0A FF".
		 */
		public static String toHexString(byte[] bytes) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				if (i != 0)
					sb.append(' ');
				sb.append(String.format("%02X", bytes[i] & 0xff));
			}
			return sb.toString();
		}

		public static byte[] toPrimitives(Byte[] bytes) {
			byte[] ret = new byte[bytes.length];
			for (int i = 0; i < bytes.length; i++)
				ret[i] = bytes[i];
			return ret;
		}

		/**
		 * The bytes as text in the default charset; null gives "null".
		 */
		public static String bytesToString(byte[] bytes) {
			return bytes == null ? "null" : new String(bytes);
		}

		/**
		 * Copy of bytes[from] up to, not including, bytes[toExclusive].
		 */
		public static byte[] subBytes(byte[] bytes, int from, int toExclusive) {
			return Arrays.copyOfRange(bytes, from, toExclusive);
		}

		/**
		 * Big-endian: {0, 0, 1, 2} gives 258.
		 */
		public static int bytesToInt(byte[] bytes) {
			return (int) toLong(bytes);
		}

		public static long toLong(byte[] bytes) {
			long ret = 0;
			for (byte b : bytes)
				ret = (ret << 8) | (b & 0xff);
			return ret;
		}

		/**
		 * The low length bytes of value, big-endian: (258, 4) gives {0, 0, 1, 2}.
		 */
		public static byte[] longToBytes(long value, int length) {
			byte[] ret = new byte[length];
			for (int i = length - 1; i >= 0; i--) {
				ret[i] = (byte) value;
				value >>= 8;
			}
			return ret;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			private Builder() {
			}

			public Builder append(byte[] part) {
				bytes.write(part, 0, part.length);
				return this;
			}

			public byte[] build() {
				return bytes.toByteArray();
			}
		}
	}

	/**
	 * Reads a serial port on its own thread and hands each read to the listener as a new array.
	 * Nothing is written to the port.
	 */
	public static final class Transceiver {
		private final long pollMs;
		private final String devicePath;
		private final int baud;
		private volatile Listener listener;
		private Thread readingThread;

		private Transceiver(long pollMs, String devicePath, int baud) {
			this.pollMs = pollMs;
			this.devicePath = devicePath;
			this.baud = baud;
		}

		/**
		 * Opens nothing yet; start does.
		 */
		public static Transceiver create(long pollMs, String devicePath, int baud) {
			return new Transceiver(pollMs, devicePath, baud);
		}

		public void setListener(Listener listener) {
			this.listener = listener;
		}

		/**
		 * Opens the port and starts reading; waits pollMs between empty polls. stop ends it.
		 */
		public synchronized void start() throws IOException {
			final InputStream port = SerialPort.open(devicePath, baud);
			readingThread = new Thread("Transceiver " + devicePath) {
				@Override
				public void run() {
					try {
						while (!isInterrupted()) {
							int available = port.available();
							if (available <= 0) {
								Thread.sleep(pollMs);
								continue;
							}
							byte[] bs = new byte[available];
							int read = port.read(bs);
							Listener l = listener;
							if (read > 0 && l != null)
								l.onReceived(read == available ? bs : Arrays.copyOf(bs, read));
						}
					} catch (InterruptedException e) {
						// stopped
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							port.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
			readingThread.setDaemon(true);
			readingThread.start();
		}

		public synchronized void stop() {
			if (readingThread != null) {
				readingThread.interrupt();
				readingThread = null;
			}
		}

		public interface Listener {
			void onReceived(byte[] bytes);
		}
	}

	public static final class HexDump {
		private HexDump() {
		}

		public static final class Printer {
			private Printer() {
			}

			/**
			 * Hex dumps are printed in debug only.
			 */
			public static boolean isEnabled() {
				return com.ralvivan.support.util.Logger.isDebug();
			}

			public static void logVerbose(String tag, String msg, byte[] bytes) {
				Log.v(tag, msg + ByteConverter.toHex(bytes));
			}
		}
	}

	public enum Logger {
		INSTANCE;

		public void logBytes(String tag, String msg, byte[] bytes) {
			Log.d(tag, msg + ByteConverter.toHex(bytes));
		}
	}

	public static final class ByteLog {
		public static final ByteLog instance = new ByteLog();

		private ByteLog() {
		}

		public void log(String tag, String msg, byte[] bytes) {
			Log.d(tag, msg + ByteConverter.toHex(bytes));
		}
	}
}
