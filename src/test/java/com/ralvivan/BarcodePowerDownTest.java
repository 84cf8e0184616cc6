/*
 * Checks BarcodePowerDown end to end under Robolectric. A Host callback records each call that
 * reaches it and answers from a field the test changes. The first test compares the facade's
 * results with what the host returned and uses the recorded list to check which calls arrived and
 * in what order. The second test checks that, with no server answering, the facade's queries give
 * null and its notifications give false.
 */
package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ralvivan.LcProtocolTest.waitFor;

import com.ralvivan.BarcodePowerDown.PowerDownClientFacade;
import com.ralvivan.BarcodePowerDown.PowerDownServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BarcodePowerDownTest {

	/** The host's side: records each call and answers with powerOn. */
	static class Host extends PowerDownServer.Callback {
		/**
		 * A thread-safe list and a volatile field, so values written by the test and by the
		 * callback are seen across threads.
		 */
		final List<String> calls = new CopyOnWriteArrayList<>();
		volatile Boolean powerOn = true;

		@Override
		public Boolean isPowerOn() {
			calls.add("isPowerOn");
			return powerOn;
		}

		@Override
		public void notifyPoweredOn() {
			calls.add("poweredOn");
		}

		@Override
		public void notifyPoweredDown() {
			calls.add("poweredDown");
		}

		@Override
		public void notifyPowerDownDelay() {
			calls.add("delay");
		}

		@Override
		public void notifyPowerDownDelayCancel() {
			calls.add("cancel");
		}

		@Override
		public Boolean notifyPowerDownDelayCancelAndGetPowerOn() {
			calls.add("cancelAndGetPowerOn");
			return powerOn;
		}

		@Override
		public Integer getVersion(Integer version) {
			calls.add("version " + version);
			return 3;
		}

		@Override
		public Integer setPowerDownDelay(Integer timeMs) {
			calls.add("setDelay " + timeMs);
			// Halves the request so the test can tell the host's answer from an echo: 5000 comes
			// back as 2500.
			return timeMs / 2;
		}
	}

	@Test
	public void serverAnswersTheFacadeThroughTheCallback() throws Exception {
		Host host = new Host();
		PowerDownServer server = PowerDownServer.create(host);
		server.start();
		try {
			PowerDownClientFacade facade = PowerDownClientFacade.getInstance();
			// Waits until the facade gets an answer. Calls made while waiting are wiped by the
			// clear below, so the recorded list starts with the getVersion on the next line.
			waitFor(() -> facade.getVersion() != null);
			host.calls.clear();
			assertEquals(Integer.valueOf(3), facade.getVersion());
			assertEquals(true, facade.isPowerOn());
			assertTrue(facade.notifyPoweredOn());
			assertTrue(facade.notifyPoweredDown());
			assertTrue(facade.notifyPowerDownDelay());
			assertTrue(facade.notifyPowerDownDelayCancel());
			assertEquals(Integer.valueOf(2500), facade.setPowerDownDelay(5000));
			host.powerOn = false;
			assertEquals(false, facade.notifyPowerDownDelayCancelAndGetPowerOn());
			assertEquals(false, facade.isPowerOn());
			host.powerOn = null;
			// A null from the host arrives as null rather than false, so the facade keeps three
			// answers apart.
			assertNull("the host could not tell", facade.isPowerOn());
			assertEquals("[version 1, isPowerOn, poweredOn, poweredDown, delay, cancel, setDelay 5000, "
					+ "cancelAndGetPowerOn, isPowerOn, isPowerOn]", host.calls.toString());
		} finally {
			server.stop();
		}
	}

	@Test
	public void facadeFallsBackWithoutServer() throws Exception {
		PowerDownClientFacade facade = PowerDownClientFacade.getInstance();
		// a client still attached to a stopped server detaches on the call that finds it gone
		waitFor(() -> !facade.notifyPoweredOn());
		// Once a call has found the server gone, the value-returning calls give null and the
		// notifications give false.
		assertNull(facade.getVersion());
		assertNull(facade.isPowerOn());
		assertNull(facade.notifyPowerDownDelayCancelAndGetPowerOn());
		assertNull(facade.setPowerDownDelay(1000));
		assertFalse(facade.notifyPoweredDown());
		assertFalse(facade.notifyPowerDownDelay());
		assertFalse(facade.notifyPowerDownDelayCancel());
	}
}
