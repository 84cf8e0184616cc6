/*
 * Tests LcProtocol's LcServer and ClientChannel calling each other over named channels, and
 * stopping LocalSockets.LcServer. The Server callback answers "method:parameter", throws for
 * method 1 and blocks method 2 on a latch; the client callback answers "client id:parameter". Each
 * test uses its own channel name so that a server left open by one test cannot hold another test's
 * name. Connect and disconnect events arrive on other threads, so the tests poll with waitFor
 * before asserting on them.
 */
package com.ralvivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.RemoteException;

import com.ralvivan.LcProtocol.ClientChannel;
import com.ralvivan.LcProtocol.LcServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LcProtocolTest {
	/**
	 * Passed as the timeout of every request. Method 2 blocks longer than this, which produces the
	 * TimeoutException case.
	 */
	static final int TIMEOUT = 300;

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The deadline is 5000 ms from now, polled every 10 ms; once it passes, the assertion
		// fails the test.
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Answers "method:parameter"; method 1 throws, method 2 waits until released. */
	static class Server extends LcServer.ServerCallback {
		/**
		 * Written from server threads while the test thread reads it, which a CopyOnWriteArrayList
		 * allows without locking.
		 */
		final List<String> events = new CopyOnWriteArrayList<>();
		/**
		 * A count of 1, so one countDown() releases every method-2 request waiting on it.
		 */
		final CountDownLatch release = new CountDownLatch(1);

		@Override
		public byte[] onRequest(int ownerId, int methodId, byte[] parameter) {
			if (methodId == 1)
				throw new IllegalArgumentException("no such pipe");
			if (methodId == 2)
				try {
					release.await();
				} catch (InterruptedException e) {
				}
			// For example, method 7 with parameter "ping" answers "7:ping". Both directions use
			// the platform default charset.
			return (methodId + ":" + new String(parameter)).getBytes();
		}

		@Override
		public void onClientConnected(int ownerId) {
			events.add("connected " + ownerId);
		}

		@Override
		public void onClientDisconnected(int ownerId) {
			events.add("disconnected " + ownerId);
		}
	}

	static ClientChannel client(String name) {
		return ClientChannel.create(name, new ClientChannel.ClientCallback() {
			@Override
			public byte[] onRequest(int id, byte[] parameter) {
				// For example, id 8 with "pong" answers "client 8:pong", as the server-to-client
				// call expects.
				return ("client " + id + ":" + new String(parameter)).getBytes();
			}

			@Override
			public void onDisconnect() {
			}
		});
	}

	@Test
	public void clientAndServerCallEachOther() throws Exception {
		Server callback = new Server();
		LcServer server = LcServer.create("ipc.test.channel", callback);
		server.start();
		ClientChannel client = client("ipc.test.channel");
		assertTrue(client.connect());
		assertArrayEquals("7:ping".getBytes(), client.request(7, "ping".getBytes(), TIMEOUT));
		// The server registers the client asynchronously, so the test polls until exactly one id
		// is listed.
		waitFor(() -> server.getClientIds().length == 1);
		int id = server.getClientIds()[0];
		assertEquals("[connected " + id + "]", callback.events.toString());
		// The server calls back into a particular client by the id from getClientIds().
		assertArrayEquals("client 8:pong".getBytes(), server.request(id, 8, "pong".getBytes(), TIMEOUT));
		client.close();
		waitFor(() -> callback.events.contains("disconnected " + id));
		assertEquals(0, server.getClientIds().length);
		server.close();
		assertFalse(server.isReady());
	}

	@Test
	public void connectIsRefusedUntilAServerHoldsTheName() throws Exception {
		ClientChannel client = client("ipc.test.late");
		// With no server on the name, connect() returns false rather than throwing, and the client
		// stays usable for a later attempt.
		assertFalse(client.connect());
		assertTrue(client.isReady());
		LcServer server = LcServer.create("ipc.test.late", new Server());
		server.start();
		assertTrue(client.connect());
		try {
			// Calling connect() on a channel that is already connected throws
			// IllegalStateException.
			client.connect();
			fail();
		} catch (IllegalStateException expected) {
		}
		client.close();
		server.close();
	}

	@Test
	public void remoteErrorsAndSilenceReachTheCaller() throws Exception {
		Server callback = new Server();
		LcServer server = LcServer.create("ipc.test.errors", callback);
		server.start();
		try {
			// start() of a second server on a name already taken fails with IOException.
			LcServer.create("ipc.test.errors", new Server()).start();
			fail("second server on a taken name");
		} catch (IOException expected) {
		}
		ClientChannel client = client("ipc.test.errors");
		assertTrue(client.connect());
		try {
			client.request(1, "x".getBytes(), TIMEOUT);
			fail();
		} catch (RemoteException e) {
			// The exception message from the server's handler travels back inside the
			// RemoteException.
			assertTrue(e.getMessage(), e.getMessage().contains("no such pipe"));
		}
		try {
			client.request(2, "x".getBytes(), TIMEOUT);
			fail();
		} catch (TimeoutException expected) {
		}
		// Releasing the blocked method-2 handler before close() lets its server thread finish.
		callback.release.countDown();
		server.close();
		waitFor(() -> server.getClientIds().length == 0);
		try {
			// Once the server has closed, a request fails with IOException; once the client itself
			// is closed, it fails with IllegalStateException instead.
			client.request(3, "gone".getBytes(), TIMEOUT);
			fail("server closed");
		} catch (IOException expected) {
		}
		client.close();
		try {
			client.request(3, "closed".getBytes(), TIMEOUT);
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void clientHearsWhenTheServerCloses() throws Exception {
		LcServer server = LcServer.create("ipc.test.gone", new Server());
		server.start();
		CountDownLatch gone = new CountDownLatch(1);
		ClientChannel client = ClientChannel.create("ipc.test.gone", new ClientChannel.ClientCallback() {
			@Override
			public byte[] onRequest(int id, byte[] parameter) {
				// Never called in this test; only onDisconnect matters here.
				return null;
			}

			@Override
			public void onDisconnect() {
				gone.countDown();
			}
		});
		assertTrue(client.connect());
		server.close();
		// Closing the server must reach the client's onDisconnect within 5 seconds.
		assertTrue(gone.await(5, TimeUnit.SECONDS));
		client.close();
	}

	@Test
	public void socketServerIsStoppedAfterStop() throws Exception {
		LocalSockets.LcServer server = new LocalSockets.LcServer("ipc.test.stop", 10, new LocalSockets.LcServer.ServerCallback() {
			@Override
			public void onConnected(int id) {
			}

			@Override
			public void onDisconnected(int id) {
			}

			@Override
			public void onData(int id, byte[] data) {
			}

			@Override
			public void onError(Exception e) {
			}
		});
		server.start();
		assertFalse(server.isStopped());
		server.stop();
		// isStopped() is true as soon as stop() returns; the test does not wait for it.
		assertTrue(server.isStopped());
	}
}
