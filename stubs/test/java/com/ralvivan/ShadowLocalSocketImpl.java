// Stands in for Android's local (Unix-domain) sockets, which LocalSocket and LocalServerSocket
// reach through the package-private LocalSocketImpl: names bound in one registry, connections as
// in-memory pipes, and a FileDescriptor per socket that SerialPort.select can wait on once connected.
package com.ralvivan;

import android.net.LocalSocketAddress;

import com.ralvivan.support.util.SerialPort;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Backs LocalSocket and LocalServerSocket in Robolectric runs: bind enters the socket in a shared
 * name registry, connect queues a pipe pair on the listening socket for accept to hand over, and
 * each connected socket's descriptor is what the readiness hook answers for SerialPort.select.
 */
@Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
public class ShadowLocalSocketImpl {
	private static final Map<String, ShadowLocalSocketImpl> bound = new HashMap<>();
	private static final Map<FileDescriptor, ShadowLocalSocketImpl> selectable = new HashMap<>();

	static {
		SerialPort.readiness = fd -> {
			ShadowLocalSocketImpl socket;
			synchronized (selectable) {
				socket = selectable.get(fd);
			}
			if (socket == null)
				throw new IOException("Bad file descriptor");
			return socket.isReadable();
		};
	}

	private FileDescriptor fd;
	private String name;
	private boolean listening;
	/** Connections made to this listening socket and not yet accepted: {in, out} as seen here. */
	private final ArrayDeque<Pipe[]> backlog = new ArrayDeque<>();
	private Pipe in;
	private Pipe out;
	private InputStream inputStream;
	private OutputStream outputStream;
	private final Map<Integer, Object> options = new HashMap<>();

	/** One direction of a connection. */
	private static final class Pipe {
		private byte[] data = new byte[0];
		private boolean ended;
		private boolean readerGone;

		synchronized void write(byte[] b, int off, int len) throws IOException {
			if (readerGone)
				throw new IOException("Broken pipe");
			byte[] more = Arrays.copyOf(data, data.length + len);
			System.arraycopy(b, off, more, data.length, len);
			data = more;
			notifyAll();
		}

		/** Blocks until there are bytes or the writer has gone; -1 then. */
		synchronized int read(byte[] b, int off, int len) {
			boolean interrupted = false;
			while (data.length == 0 && !ended)
				interrupted |= await(this);
			if (interrupted)
				Thread.currentThread().interrupt();
			if (data.length == 0)
				return -1;
			int n = Math.min(len, data.length);
			System.arraycopy(data, 0, b, off, n);
			data = Arrays.copyOfRange(data, n, data.length);
			return n;
		}

		synchronized int available() {
			return data.length;
		}

		synchronized boolean isReadable() {
			return data.length > 0 || ended;
		}

		synchronized void endWrite() {
			ended = true;
			notifyAll();
		}

		synchronized void endRead() {
			readerGone = true;
			ended = true;
			data = new byte[0];
			notifyAll();
		}
	}

	/** Waits as a blocking socket call does: an interrupt does not end the wait, it is kept. */
	private static boolean await(Object monitor) {
		try {
			monitor.wait();
			return false;
		} catch (InterruptedException e) {
			return true;
		}
	}

	private static String key(LocalSocketAddress address) {
		return address.getNamespace() + ":" + address.getName();
	}

	private synchronized void checkOpen() throws IOException {
		if (fd == null)
			throw new IOException("socket closed");
	}

	/** Only connected sockets are waited on, so only they are registered for select. */
	private void connected(Pipe in, Pipe out) {
		FileDescriptor connected;
		synchronized (this) {
			if (fd == null)
				fd = new FileDescriptor();
			connected = fd;
			this.in = in;
			this.out = out;
		}
		synchronized (selectable) {
			selectable.put(connected, this);
		}
	}

	private synchronized boolean isReadable() {
		return in.isReadable();
	}

	@Implementation
	public synchronized void create(int sockType) {
		// The socket type is ignored, so every socket acts as a stream, while the real class
		// creates a socket of the type asked for.
		fd = new FileDescriptor();
	}

	@Implementation
	public void bind(LocalSocketAddress endpoint) throws IOException {
		checkOpen();
		synchronized (bound) {
			if (bound.containsKey(key(endpoint)))
				throw new IOException("Address already in use");
			bound.put(key(endpoint), this);
			name = key(endpoint);
		}
	}

	@Implementation
	protected synchronized void listen(int backlog) throws IOException {
		checkOpen();
		// The backlog size is not kept and connections queue without limit, unlike the real class,
		// which passes the size to the system listen call.
		listening = true;
	}

	@Implementation
	protected void accept(@ClassName("android.net.LocalSocketImpl") Object s) throws IOException {
		Pipe[] pipes;
		synchronized (this) {
			boolean interrupted = false;
			while (fd != null && backlog.isEmpty())
				interrupted |= await(this);
			if (interrupted)
				Thread.currentThread().interrupt();
			checkOpen();
			pipes = backlog.poll();
		}
		ShadowLocalSocketImpl accepted = Shadow.extract(s);
		accepted.connected(pipes[0], pipes[1]);
	}

	@Implementation
	protected void connect(LocalSocketAddress address, int timeout) throws IOException {
		checkOpen();
		ShadowLocalSocketImpl server;
		synchronized (bound) {
			server = bound.get(key(address));
		}
		if (server == null)
			throw new IOException("Connection refused");
		Pipe toServer = new Pipe();
		Pipe toClient = new Pipe();
		synchronized (server) {
			if (server.fd == null || !server.listening)
				throw new IOException("Connection refused");
			server.backlog.add(new Pipe[] { toServer, toClient });
			server.notifyAll();
		}
		connected(toClient, toServer);
	}

	@Implementation
	protected synchronized InputStream getInputStream() throws IOException {
		checkOpen();
		if (inputStream == null)
			inputStream = new InputStream() {
				@Override
				public int available() throws IOException {
					checkOpen();
					return in.available();
				}

				@Override
				public int read() throws IOException {
					byte[] b = new byte[1];
					return read(b, 0, 1) == 1 ? b[0] & 0xff : -1;
				}

				@Override
				public int read(byte[] b, int off, int len) throws IOException {
					checkOpen();
					int n = in.read(b, off, len);
					checkOpen();
					return n;
				}

				@Override
				public void close() throws IOException {
					ShadowLocalSocketImpl.this.close();
				}
			};
		return inputStream;
	}

	@Implementation
	protected synchronized OutputStream getOutputStream() throws IOException {
		checkOpen();
		if (outputStream == null)
			outputStream = new OutputStream() {
				@Override
				public void write(int b) throws IOException {
					write(new byte[] { (byte) b }, 0, 1);
				}

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					checkOpen();
					out.write(b, off, len);
				}

				@Override
				public void close() throws IOException {
					ShadowLocalSocketImpl.this.close();
				}
			};
		return outputStream;
	}

	@Implementation
	protected int available() throws IOException {
		return getInputStream().available();
	}

	@Implementation
	protected void shutdownInput() throws IOException {
		checkOpen();
		in.endRead();
	}

	@Implementation
	protected void shutdownOutput() throws IOException {
		checkOpen();
		out.endWrite();
	}

	@Implementation
	protected synchronized FileDescriptor getFileDescriptor() {
		return fd;
	}

	@Implementation
	public synchronized void setOption(int optID, Object value) throws IOException {
		checkOpen();
		// Any option ID is kept as given, where the real class rejects IDs it does not know with
		// an IOException.
		options.put(optID, value);
	}

	@Implementation
	public synchronized Object getOption(int optID) throws IOException {
		checkOpen();
		// An option never set reads as 0 here, while the real class asks the socket for its value.
		return options.containsKey(optID) ? options.get(optID) : 0;
	}

	/** Unbinds the name; the peer reads the end and its writes fail; pending connections end. */
	@Implementation
	public void close() {
		synchronized (bound) {
			if (name != null)
				bound.remove(name);
			name = null;
		}
		FileDescriptor closed;
		synchronized (this) {
			closed = fd;
			fd = null;
			for (Pipe[] pipes : backlog) {
				pipes[0].endRead();
				pipes[1].endWrite();
			}
			backlog.clear();
			notifyAll();
			if (in != null) {
				in.endRead();
				out.endWrite();
			}
		}
		synchronized (selectable) {
			selectable.remove(closed);
		}
	}
}
