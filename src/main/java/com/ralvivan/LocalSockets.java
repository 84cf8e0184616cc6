/*
 * Lets one server and many clients exchange raw byte blocks over Android local sockets.
 * LcServer.start takes an inter-process guard lock named after the server, opens a
 * LocalServerSocket and runs two threads: one accepts connections and files each under a new id in
 * a ClientRegistry, the other polls the registered descriptors with select and turns readable data
 * or a closed peer into ServerCallback calls. LcClient.connect checks that the guard is held
 * elsewhere, connects to the same name and starts one daemon thread that hands received bytes to a
 * ClientListener. Both sides send with a blocking write and flush, and each object can be started
 * or connected only once.
 */
package com.ralvivan;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.ralvivan.support.util.SerialPort;
import com.ralvivan.support.util.Logger;
import com.ralvivan.support.util.NumberUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * @see LcServer
 * @see LcClient
 */
public final class LocalSockets {
	/**
	 * Null marker that clientIds removes from the id key set; removing through keySet would drop a
	 * null-keyed map entry, but addClient only files boxed int ids.
	 */
	private static final String emptyTag = null;

	/**
	 * Thin wrapper over SerialPort.select with a timeout in milliseconds; both readers pass 1000.
	 * The client reader treats null as an error and an empty array as a timeout, while the server
	 * reader sleeps and retries on either.
	 */
	protected final static FileDescriptor[] select(int timeByMs, final FileDescriptor... fds) {
		return SerialPort.select(timeByMs, fds);
	}

	/**
	 * Indexes every connected client under four keys (socket, id, descriptor, input stream) so
	 * each reader step can go straight from what it holds to what it needs; addClient and
	 * removeClient update all four maps together, and the public methods are synchronized on the
	 * registry.
	 */
	static final class ClientRegistry {
		/**
		 * Record of one client's socket, id, descriptor and streams, stored as the value in all
		 * four maps.
		 */
		private static final class ClientEntry {
			private final LocalSocket socket;
			private final int id;
			private final FileDescriptor fd;
			private final InputStream inputStream;
			private final OutputStream outputStream;
			private Integer hash;

			public ClientEntry(LocalSocket socket, int id, FileDescriptor fd, InputStream is,
					OutputStream os) {
				this.socket = socket;
				this.id = id;
				this.fd = fd;
				this.inputStream = is;
				this.outputStream = os;
			}

			/**
			 * The hash sums the four objects' hashes and is cached on first use; id is left out,
			 * which still agrees with equals because equal entries share the same four objects.
			 */
			@Override
			public int hashCode() {
				if (hash == null) {
					hash = this.fd.hashCode();
					hash += this.inputStream.hashCode();
					hash += this.socket.hashCode();
					hash += this.outputStream.hashCode();
				}

				return hash;
			}

			/**
			 * Cheap hash comparison first, then type, then reference identity of every field plus
			 * the id.
			 */
			@Override
			public boolean equals(Object o) {
				if (o == null || this.hashCode() != o.hashCode())
					return false;
				if (!(o instanceof ClientEntry))
					return false;
				ClientEntry ci = ClientEntry.class.cast(o);
				if (!(this.fd == ci.fd && this.id == ci.id && this.inputStream == ci.inputStream
						&& this.socket == ci.socket && this.outputStream == ci.outputStream))
					return false;
				return true;
			}
		}

		HashMap<LocalSocket, ClientEntry> socketToClient = new HashMap<LocalSocket, ClientEntry>();
		HashMap<Integer, ClientEntry> idToClient = new HashMap<Integer, ClientEntry>();
		HashMap<FileDescriptor, ClientEntry> fdToClient = new HashMap<FileDescriptor, ClientEntry>();
		HashMap<InputStream, ClientEntry> streamToClient = new HashMap<InputStream, ClientEntry>();

		/**
		 * Reads descriptor and streams from the socket before any map is touched, so if a getter
		 * throws nothing is registered. The accepting thread picks an id not already in idToClient
		 * before calling this.
		 */
		public synchronized void addClient(LocalSocket socket, int id) throws IOException {

			ClientEntry ele = new ClientEntry(socket, id, socket.getFileDescriptor(), socket.getInputStream(),
					socket.getOutputStream());
			socketToClient.put(socket, ele);
			idToClient.put(ele.id, ele);
			fdToClient.put(ele.fd, ele);
			streamToClient.put(ele.inputStream, ele);

		}

		public synchronized Integer getIdOf(InputStream is) {
			return streamToClient.containsKey(is) ? streamToClient.get(is).id : null;
		}

		/**
		 * Copies the current keys into a fresh array so select can work on a snapshot while
		 * clients come and go.
		 */
		public synchronized FileDescriptor[] getFileDescriptors() {
			Set<FileDescriptor> sfs = fdToClient.keySet();
			FileDescriptor[] ret = new FileDescriptor[sfs.size()];
			Iterator<FileDescriptor> f = sfs.iterator();
			for (int i = 0; f.hasNext(); i++)
				ret[i] = f.next();
			return ret;
		}

		/**
		 * Returns null for a descriptor removed after the snapshot was taken.
		 */
		public synchronized InputStream getInputStream(FileDescriptor fd) {
			return fdToClient.containsKey(fd) ? fdToClient.get(fd).inputStream : null;
		}
		
		public synchronized OutputStream getOutputStream(int id) {
			return idToClient.containsKey(id)?idToClient.get(id).outputStream:null;
		}

		/**
		 * Closes the client's socket, logging a close failure and carrying on, then drops the
		 * entry from all four maps; a stream with no entry is ignored.
		 */
		public synchronized void removeClient(InputStream is) {
			ClientEntry ele = streamToClient.get(is);
			if (ele != null) {
				if (ele != null && ele.socket != null)
					try {
						ele.socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				socketToClient.remove(ele.socket);
				idToClient.remove(ele.id);
				fdToClient.remove(ele.fd);
				streamToClient.remove(ele.inputStream);
			}
		}

		/**
		 * Copies the socket keys to an array before closing them, so the map is not walked while
		 * sockets close, then empties every map.
		 */
		public synchronized void clearClients() {
			LocalSocket[] lses = socketToClient.keySet().toArray(new LocalSocket[0]);
			for (int i = 0; i < lses.length; i++) {
				try {
					lses[i].close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			socketToClient.clear();
			idToClient.clear();
			fdToClient.clear();
			streamToClient.clear();
		}
	}

	/**
	 * Builds the lock name both sides derive from the server name, e.g. "chat" becomes
	 * "chat___.guard"; a null name gives "null___.guard" through String.valueOf.
	 */
	static private final String guardName(String server) {
		return new StringBuilder(String.valueOf(server)).append("___").append(".guard").toString();
	}

	public static final class LcServer {
		private static final String TAG = "LcServerBase";
		private final String name;
		private final int intervalMs;
		protected final ClientRegistry clients = new ClientRegistry();
		private LocalServerSocket serverSocket;
		private final Thread acceptingThread = new Thread() {
			public void run() {

				// Counter local to the single accepting run; it only grows, and the inner loop
				// skips ids still held by connected clients.
				int id = 0;
				Logger.info(TAG, "acceptingThread in");
				final LocalServerSocket lss = serverSocket;
				try {
					// Loops until accept or addClient throws; stop interrupts this thread before
					// closing the server socket, so a failure caused by stopping is not reported
					// through onError.
					while (true) {
						LocalSocket ls = lss.accept();
						// pick the next id not used by a connected client
						while (clients.idToClient.containsKey(id))
							id++;
						// With clients 2 and 3 still connected and the counter at 2, the inner
						// loop moves it to 4, the client is filed as 4 and the counter becomes 5.
						clients.addClient(ls, id);
						Logger.info(TAG, "new client connected:" + id);
						// Runs on the accepting thread, so a slow callback delays the next accept.
						callback.onConnected(id);
						id++;
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (!isInterrupted())
						callback.onError(e);
				}
				// The local copy lss is closed here whichever way the loop ended.
				try {
					lss.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		};
		/**
		 * Polls every connected client: with no clients or nothing readable it sleeps intervalMs,
		 * otherwise it reads or drops each ready descriptor. On leaving, by interrupt or by an
		 * interrupted sleep, it closes and forgets all clients.
		 */
		private final Thread readingThread = new Thread() {
			public void run() {
				try {
					Logger.info(TAG, "readingThread in");
					while (!isInterrupted()) {
						FileDescriptor[] fdsIn = clients.getFileDescriptors();
						if (fdsIn == null || fdsIn.length == 0) {
							sleep(intervalMs);
							continue;
						}
						FileDescriptor fds[] = select(1000, fdsIn);
						if (fds == null) {
							sleep(intervalMs);
							continue;
						}
						if (fds.length == 0) {
							sleep(intervalMs);
							continue;
						}

						// Each descriptor is handled in its own try, so one failing client,
						// including a null id unboxed for a callback, does not stop the others.
						for (int i = 0; i < fds.length; i++) {
							try {
								InputStream is = clients.getInputStream(fds[i]);
								if (is != null) {
									// readable with nothing available means the client has gone
									if (is.available() <= 0) {
										// onDisconnected goes first because getIdOf only finds the
										// id while the entry is still registered.
										callback.onDisconnected(clients.getIdOf(is));
										clients.removeClient(is);
									} else {
										// Sizes the buffer from available, e.g. 12 ready bytes
										// give a 12-byte array passed to onData with the client's
										// id.
										byte[] bs = new byte[is.available()];
										is.read(bs);
										NumberUtils.ByteLog.instance.log("LcServerBase", "读到一些数：", bs);
										callback.onData(clients.getIdOf(is), bs);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
					clients.clearClients();
				} catch (InterruptedException e) {
					e.printStackTrace();
					clients.clearClients();
				}

			}
		};
		private ServerCallback callback;
		private final InterProcessLock guard;

		public synchronized boolean isStopped() {
			// stop keeps serverSocket but releases the guard that start took.
			return serverSocket == null || !guard.isLockedHere();
		}

		/**
		 * Name must be non-null, the interval at least zero (zero makes the idle loop sleep for no
		 * time) and the callback non-null; the guard is built from the name here but locked only
		 * in start.
		 */
		LcServer(String name, int intervalTimeForReadingByMs, ServerCallback statesCallBack) {

			if (name == null)
				throw new IllegalArgumentException();

			if (intervalTimeForReadingByMs < 0)
				throw new IllegalArgumentException();

			if (statesCallBack == null)
				throw new NullPointerException();

			this.name = name;
			this.intervalMs = intervalTimeForReadingByMs;
			callback = statesCallBack;
			this.guard = InterProcessLock.createSocketLock(guardName(this.name));
		}

		/**
		 * Refuses a second start because stop leaves serverSocket set, and throws IOException when
		 * another holder already has the guard. The guard is locked before the server socket is
		 * created, and only then do the two threads start.
		 */
		public final synchronized void start() throws IOException {
			if (serverSocket != null)
				throw new IllegalStateException();

			if (callback == null)
				throw new IllegalStateException();

			if (guard.isLockedByOthers())
				throw new IOException();
			guard.lock();
			serverSocket = new LocalServerSocket(name);
			acceptingThread.start();
			readingThread.start();
		}

		/**
		 * Unboxes the current ids into an int array, in the HashMap's iteration order.
		 */
		public int[] clientIds() {
			Set<Integer> rawSet = clients.idToClient.keySet();
			rawSet.remove(emptyTag);
			Integer[] raw = rawSet.toArray(new Integer[0]);
			int[] ret = new int[raw.length];
			for (int i = 0; i < ret.length; i++)
				ret[i] = raw[i];
			return ret;
		}

		/**
		 * When exactly one of the two threads still counts as alive the whole server is stopped;
		 * true comes back only while both do.
		 */
		public final synchronized boolean isHealthy() {
			if (serverSocket != null) {
				if (this.isAcceptingAlive() != this.isReadingAlive())
					stop();
				if (this.isAcceptingAlive() && this.isReadingAlive())
					return true;
			}
			return false;
		}

		/**
		 * Interrupts the accepting thread before closing the server socket so its error path sees
		 * the interrupt and skips onError; the reading thread clears its clients once it notices
		 * its interrupt, and releasing the guard makes isStopped true. serverSocket is not
		 * cleared, so start cannot run again.
		 */
		public final synchronized void stop() {
			acceptingThread.interrupt();
			if (this.serverSocket != null)
				try {
					this.serverSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			readingThread.interrupt();
			guard.unlock();
		}

		/**
		 * Writes to one client by id and flushes; an unknown or already removed id raises
		 * IllegalStateException. Being synchronized on the server, sends are serialized with each
		 * other and with start and stop.
		 */
		public final synchronized void send(int id, byte[] data) throws IOException {
			final OutputStream os = clients.getOutputStream(id);
			if (os == null)
				throw new IllegalStateException();
			os.write(data);
			os.flush();
		}

		/**
		 * A thread counts as alive only while running and not yet flagged for interruption.
		 */
		public final synchronized boolean isAcceptingAlive() {
			return acceptingThread.isAlive() && !acceptingThread.isInterrupted();
		}

		public final synchronized boolean isReadingAlive() {
			return readingThread.isAlive() && !readingThread.isInterrupted();
		}

		public interface ServerCallback {
			public void onConnected(int id);

			public void onDisconnected(int id);

			public void onData(int id, byte[] data);

			public void onError(Exception e);
		}
	}

	/**
	 * Client side: one connection to a named server, one daemon reading thread, and send for the
	 * other direction.
	 */
	public static final class LcClient extends ConnectionBase {

		private static final String TAG = "LcClientBase";
		
		private final String serverName;
		private LocalSocket socket;
		private Thread readingThread;
		private ClientListener listener;
		private final int intervalMs = 10;
		private final InterProcessLock guard;

		/**
		 * The guard is derived from the server name exactly as LcServer does, so both sides refer
		 * to the same lock.
		 */
		LcClient(String serverName, ClientListener lisener) {
			if (serverName == null)
				throw new IllegalArgumentException();
			if (lisener == null)
				throw new IllegalArgumentException();
			this.serverName = serverName;
			this.listener = lisener;
			guard = InterProcessLock.createSocketLock(guardName(this.serverName));
		}

		/**
		 * Works once per object: readingThread is never reset, so a second call throws
		 * IllegalStateException even after disconnect. It throws IOException unless the server's
		 * guard is held by another holder, such as a started LcServer.
		 */
		public final synchronized void connect() throws IOException {
			Logger.info(TAG, "local client to" + serverName + " init invoking");
			if (readingThread != null)
				throw new IllegalStateException();
			if(!isGuardReady())
				throw new IOException();
			socket = new LocalSocket();
			socket.connect(new LocalSocketAddress(serverName));
			Logger.info(TAG, "local client to" + serverName + " connected");
			final LocalSocket ls = this.socket;
			// The thread reads from the socket captured in ls at connect time and closes that
			// socket in finally however it ends.
			readingThread = new Thread() {
				public void run() {
					Logger.debug(TAG, serverName,"readingThread:", " launched");
					final Thread thizThread = currentThread();
					InputStream is;
					LocalSocket localSocket = ls;
					try {
						is = localSocket.getInputStream();
						FileDescriptor fd = localSocket.getFileDescriptor();
						FileDescriptor ret[];
						for (; (ret = select(1000, fd)) != null;) {

							if (thizThread.isInterrupted()) {
								Logger.info(TAG, serverName + "readingThread:" + "isInterrupted");
								return;
							}
							// An empty result is the one-second timeout, and the loop goes round
							// to check for an interrupt. A negative count ends the thread, and
							// zero means the server has closed the connection.
							if (ret.length != 0) {
								
								int len=is.available();
								if (len<0) {
									Logger.info(TAG, serverName + "readingThread:" + " over");
									return;
								}
								if(len==0){
									throw new IOException(serverName + " closed by the server");
								}
								byte[] bs = new byte[len];
								is.read(bs);
								NumberUtils.ByteLog.instance.log(TAG, "收到消息", bs);
								// Read once into a local so the null check and the call see the
								// same listener.
								ClientListener lisener = listener;
								if (lisener != null)
									lisener.onData(bs);
							}
						}
						// select returned null: report the native error and stop reading
						int errno=SerialPort.NativeFunctions.b();
						Logger.debug(TAG, "select errno:"+errno);
						Logger.error(TAG, serverName + "readingThread:" + "select 错误 " + errno);
					} catch (IOException e) {
						e.printStackTrace();
						if (!isInterrupted()) {
							ClientListener iError = listener;
							if (iError != null)
								iError.onError(e);
						}
					} finally {
						try {
							localSocket.close();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}

			};
			// Daemon, so an open connection does not keep the JVM running.
			this.readingThread.setDaemon(true);
			this.readingThread.start();

		}

		/**
		 * True while the guard named after the server is held by another holder; connect requires
		 * this.
		 */
		public boolean isGuardReady() {
			return this.guard.isLockedByOthers();
		}

		public interface ClientListener {
			public void onError(Exception e);

			public void onData(byte[] data);
		}

		/**
		 * True only before the first connect, since readingThread is never set back to null.
		 */
		public synchronized boolean isIdle() {
			return this.readingThread == null;
		}

		public final synchronized boolean isRunning() {
			Thread thread = this.readingThread;
			return thread != null && thread.isAlive() && !thread.isInterrupted();
		}

		/**
		 * Closes the socket first, then interrupts and joins the reader; if the caller is
		 * interrupted while joining it retries the join and restores its own interrupt flag at the
		 * end, so it returns only after the reader has ended.
		 */
		public final synchronized void disconnect() {
			Logger.debug(TAG, "uninit()");
			try {
				if (this.socket != null) {
					this.socket.close();
				}
				boolean isInterrupted = false;
				while (true) {
					try {
						if (this.readingThread != null) {
							this.readingThread.interrupt();
							this.readingThread.join();
						}

						break;
					} catch (InterruptedException e) {
						e.printStackTrace();
						isInterrupted = true;
						continue;
					}
				}
				if (isInterrupted)
					Thread.currentThread().interrupt();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Throws IOException when connect never created a socket; otherwise each call fetches the
		 * output stream, writes the whole array and flushes under the client's lock.
		 */
		public final synchronized void send(byte[] data) throws IOException {
			if (this.socket == null)
				throw new IOException("not inited");
			NumberUtils.ByteLog.instance.log(TAG, "send()", data);
			this.socket.getOutputStream().write(data);
			this.socket.getOutputStream().flush();
		}
	}

}
