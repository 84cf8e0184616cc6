// Stand-in for the Zebra scan engine library. The engine is "present" when SerialPort's file for
// the ST908 barcode port (<serialport.dir>/ttyHSL1) exists; after trigger, the next bytes written
// into that file come back as one decoded barcode (event 680). setParameter always answers
// "SETPARAM SUCCESS" (event 670). Events come from the engine's own threads.
package com.ralvivan.system.barcode.scanner.zebra;

import com.ralvivan.support.util.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final class ZebraScanner {
	private static final String DEVICE = "/dev/ttyHSL1";
	private static final int EVENT_DECODED = 680;
	private static final int EVENT_PARAMETER = 670;
	private static ZebraScanner instance;

	private volatile ScanListener listener;
	private InputStream port;
	private Thread decoding;

	private ZebraScanner() {
	}

	public static synchronized ZebraScanner getInstance() {
		if (instance == null)
			instance = new ZebraScanner();
		return instance;
	}

	public synchronized boolean open() {
		try {
			port = SerialPort.open(DEVICE, 9600);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public synchronized void close() {
		stopScan();
		if (port != null) {
			try {
				port.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			port = null;
		}
	}

	public void setListener(ScanListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts one decode session; it ends with the first barcode or stopScan.
	 */
	public synchronized void trigger(int mode) {
		stopScan();
		final InputStream in = port;
		decoding = new Thread("ZebraScanner decode") {
			@Override
			public void run() {
				try {
					while (!isInterrupted()) {
						int available = in.available();
						if (available > 0) {
							byte[] data = new byte[available];
							int read = in.read(data);
							deliver(EVENT_DECODED, Arrays.copyOf(data, read));
							return;
						}
						Thread.sleep(5);
					}
				} catch (InterruptedException e) {
					// stopped
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		decoding.start();
	}

	public synchronized void stopScan() {
		if (decoding != null) {
			decoding.interrupt();
			decoding = null;
		}
	}

	public void setParameter(int item, int value) {
		new Thread("ZebraScanner parameter") {
			@Override
			public void run() {
				deliver(EVENT_PARAMETER, "SETPARAM SUCCESS".getBytes());
			}
		}.start();
	}

	private void deliver(int event, byte[] data) {
		ScanListener l = listener;
		if (l != null)
			l.onScanEvent(event, data);
	}

	public static abstract class ScanListener {
		protected abstract void onScanEvent(int event, byte[] data);
	}
}
