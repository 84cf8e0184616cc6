// Stand-in for the device's native serial port library (open, port settings, select).
// A device path maps to a plain file of the same last name in the folder that the Java system
// property "serialport.dir" names: /dev/ttysWK0 is <serialport.dir>/ttysWK0. The port exists
// when that file does; whatever is written into the file (e.g. "CODE\r\n") is what the port
// receives next, and reading takes it out of the file.
// select answers through the Readiness hook, which a test-side stand-in sets; without one it
// fails (null, errno ENOSYS).
package com.ralvivan.support.util;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public final class SerialPort {
	public static final String DIR_PROPERTY = "serialport.dir";
	private static final int EBADF = 9;
	private static final int ENOSYS = 38;

	/**
	 * Says whether a descriptor has something to read (data, or the peer has gone).
	 */
	public interface Readiness {
		boolean isReadable(FileDescriptor fd) throws IOException;
	}

	public static volatile Readiness readiness;
	private static volatile int lastError;

	private SerialPort() {
	}

	public static final class PortConfig {
		private final String path;
		private final int baud;
		private final int flags;
		private final SerialSettings.FrameFormat.DataBits dataBits;
		private final SerialSettings.FrameFormat.Parity parity;
		private final SerialSettings.FrameFormat.StopBits stopBits;

		private PortConfig(String path, int baud, int flags, SerialSettings.FrameFormat.DataBits dataBits,
				SerialSettings.FrameFormat.Parity parity, SerialSettings.FrameFormat.StopBits stopBits) {
			this.path = path;
			this.baud = baud;
			this.flags = flags;
			this.dataBits = dataBits;
			this.parity = parity;
			this.stopBits = stopBits;
		}

		public static PortConfig create(String path, int baud, int flags) {
			return new PortConfig(path, baud, flags, null, null, null);
		}

		/**
		 * parity may be null for none.
		 */
		public static PortConfig create(String path, int baud, int flags, SerialSettings.FrameFormat.DataBits dataBits,
				SerialSettings.FrameFormat.Parity parity, SerialSettings.FrameFormat.StopBits stopBits) {
			return new PortConfig(path, baud, flags, dataBits, parity, stopBits);
		}
	}

	public static final class NativeFunctions {
		private NativeFunctions() {
		}

		/**
		 * errno of the last failed select.
		 */
		public static int b() {
			return lastError;
		}
	}

	/**
	 * Descriptors readable within timeoutMs; empty on timeout or interrupt (the interrupt flag
	 * stays set); null on error.
	 */
	public static FileDescriptor[] select(int timeoutMs, FileDescriptor... fds) {
		final Readiness check = readiness;
		if (check == null) {
			lastError = ENOSYS;
			return null;
		}
		final long deadline = System.currentTimeMillis() + timeoutMs;
		while (true) {
			List<FileDescriptor> ready = new ArrayList<FileDescriptor>();
			try {
				for (FileDescriptor fd : fds)
					if (check.isReadable(fd))
						ready.add(fd);
			} catch (IOException e) {
				lastError = EBADF;
				return null;
			}
			if (!ready.isEmpty())
				return ready.toArray(new FileDescriptor[0]);
			if (System.currentTimeMillis() >= deadline)
				return new FileDescriptor[0];
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return new FileDescriptor[0];
			}
		}
	}

	/**
	 * Opens the port for reading. available() is what has been written to the port file and not
	 * yet read; read never blocks.
	 */
	public static InputStream open(String devicePath, int baud) throws IOException {
		File file = new File(System.getProperty(DIR_PROPERTY, ""), new File(devicePath).getName());
		if (!file.isFile())
			throw new FileNotFoundException(devicePath);
		final RandomAccessFile port = new RandomAccessFile(file, "rw");
		return new InputStream() {
			@Override
			public int available() throws IOException {
				return (int) port.length();
			}

			@Override
			public int read() throws IOException {
				byte[] b = new byte[1];
				return read(b, 0, 1) == 1 ? b[0] & 0xff : -1;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				synchronized (SerialPort.class) {
					byte[] all = new byte[(int) port.length()];
					port.seek(0);
					port.readFully(all);
					int n = Math.min(len, all.length);
					System.arraycopy(all, 0, b, off, n);
					// keep what did not fit for the next read
					port.setLength(0);
					port.write(all, n, all.length - n);
					return n;
				}
			}

			@Override
			public void close() throws IOException {
				port.close();
			}
		};
	}
}
