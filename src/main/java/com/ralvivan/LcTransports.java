package com.ralvivan;

import java.io.IOException;

/**
 * The socket side of LcProtocol: builds LocalSockets' client and server for a channel name.
 */
final class LcTransports {
	private LcTransports() {
	}

	static final class ClientTransport {
		private final LocalSockets.LcClient client;
		private boolean closed;

		private ClientTransport(LocalSockets.LcClient client) {
			this.client = client;
		}

		static ClientTransport create(String name, LocalSockets.LcClient.ClientListener listener) {
			return new ClientTransport(new LocalSockets.LcClient(name, listener));
		}

		synchronized boolean isOpen() {
			return !closed;
		}

		/**
		 * Open and never connected, so connect may be called; a failed connect leaves it ready.
		 */
		synchronized boolean isReady() {
			return !closed && client.isIdle();
		}

		void connect() throws IOException {
			client.connect();
		}

		boolean isRunning() {
			return client.isRunning();
		}

		void send(byte[] data) throws IOException {
			client.send(data);
		}

		synchronized void close() {
			closed = true;
			client.disconnect();
		}
	}

	static final class ServerTransport {
		private final LocalSockets.LcServer server;
		private boolean closed;

		private ServerTransport(LocalSockets.LcServer server) {
			this.server = server;
		}

		static ServerTransport create(String name, LocalSockets.LcServer.ServerCallback callback) {
			return new ServerTransport(new LocalSockets.LcServer(name, 10, callback));
		}

		synchronized boolean isOpen() {
			return !closed;
		}

		void start() throws IOException {
			server.start();
		}

		void send(int clientId, byte[] data) throws IOException {
			server.send(clientId, data);
		}

		int[] getClientIds() {
			return server.clientIds();
		}

		/**
		 * Started and not closed.
		 */
		synchronized boolean isReady() {
			return !closed && !server.isStopped();
		}

		/**
		 * Stops the server, if it was started, the first time only.
		 */
		synchronized void close() {
			if (!closed && !server.isStopped())
				server.stop();
			closed = true;
		}
	}
}
