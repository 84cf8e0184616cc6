/*
 * Runs StBandwidthMeter against a local HttpServer whose contexts serve a full file, a 404, a
 * reply that fails after the first request, and a body that stalls. Every notice the meter sends
 * to the IHandlerLikeNotify lambda is recorded as what, "arg1,arg2" and obj. await polls that list
 * for a given pair and count tallies the matches. The meter's settings and SpeedSampler.windowSize
 * are static, so setUp applies known values and tearDown stops any run, restores the window size
 * and evaluation leap and releases stalled replies before the next test.
 */
package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvivan.support.openapi.BandwidthMeterKit;
import com.ralvivan.support.openapi.IHandlerLikeNotify;
import com.ralvivan.support.openapi.StBandwidthMeter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class StBandwidthMeterTest {
	/**
	 * Notices arrive on the meter's threads while the test thread loops over the list in count and
	 * await, so a copy-on-write list keeps that iteration from failing on concurrent adds.
	 */
	private final List<Object[]> notices = new CopyOnWriteArrayList<>();
	private final IHandlerLikeNotify notify = (what, arg1, arg2, obj) -> notices
			.add(new Object[] { what, arg1 + "," + arg2, obj });
	/**
	 * Counts every request the server handles; /once answers 200 only while it is still zero, and
	 * a test checks it to see how many connections a run opened.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * Holds /stall replies open until counted down, by a test or by tearDown, so a server thread
	 * waits at most its 5 s.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool gives each exchange its own thread, so a stalled reply does not hold up
		// other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/file", ex -> reply(ex, 200, 20000, false));
		server.createContext("/missing", ex -> reply(ex, 404, 0, false));
		server.createContext("/once", ex -> reply(ex, requests.get() == 0 ? 200 : 500, 100, false));
		server.createContext("/stall", ex -> reply(ex, 200, 1000, true));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Per the columns of the error cases table: one worker with a 1024-byte buffer, a 5 s
		// timeout, a connect failure limit of 10 and a 1000 ms socket timeout.
		StBandwidthMeter.CONFIG(1, 1024);
		StBandwidthMeter.SET_TIMEOUT(5);
		StBandwidthMeter.SET_CONNECT_TIMEOUT(10, 1000, 1000);
	}

	/** Sends size zero bytes; a stalled reply promises far more and ends unfinished on release. */
	private void reply(HttpExchange ex, int code, int size, boolean stall) throws IOException {
		// Counted before the headers are sent, so every request reaching a handler is counted.
		requests.incrementAndGet();
		// A stall declares 1000000 bytes but writes only size, so the client keeps waiting for
		// more; -1 tells HttpServer there is no body, which the 404 needs since its size is 0.
		ex.sendResponseHeaders(code, stall ? 1000000 : size == 0 ? -1 : size);
		OutputStream out = ex.getResponseBody();
		out.write(new byte[size]);
		out.flush();
		try {
			if (stall)
				release.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}
		// For a stall this runs only after release or the 5 s wait, ending the body short of its
		// declared length.
		ex.close();
	}

	@After
	public void tearDown() {
		// A null listener ends whatever run a test left behind without adding a notice to a list
		// the next test starts with.
		StBandwidthMeter.STOP(null);
		SpeedSampler.windowSize = 5;
		StBandwidthMeter.SET_EVALUATION_LEAP(5);
		release.countDown();
		server.stop(0);
	}

	private int count(String args) {
		int n = 0;
		for (Object[] notice : notices) {
			// Every notice must carry what 170, so each count also checks that.
			assertEquals(170, notice[0]);
			if (args.equals(notice[1]))
				n++;
		}
		return n;
	}

	/** Waits for a notice with these "arg1,arg2" and returns its obj. */
	private Object await(String args) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		// Fails with the list of pairs seen so far once 5 s pass without the wanted pair.
		while (count(args) == 0) {
			List<Object> seen = new ArrayList<>();
			for (Object[] notice : notices)
				seen.add(notice[1]);
			assertTrue("no notice " + args + " in " + seen, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		// Returns the obj of the earliest notice with that pair, even when the pair was sent more
		// than once.
		for (Object[] notice : notices)
			if (args.equals(notice[1]))
				return notice[2];
		return null;
	}

	@Test
	public void measuresTheDownloadUntilAllWorkersAreDone() throws Exception {
		StBandwidthMeter.CONFIG(2, 1024);
		StBandwidthMeter.START(notify, base + "/file");
		// The obj of "3,2" is the meter's final BandwidthMeterKit; "1,1" and "1,2" must come
		// exactly once per run, while "1,5" may repeat.
		BandwidthMeterKit meter = (BandwidthMeterKit) await("3,2");
		assertEquals(1, count("1,1"));
		assertEquals(1, count("1,2"));
		assertTrue(count("1,5") > 0);
		// the probe and two workers; the two downloads counted from -1
		assertEquals(3, requests.get());
		// Two workers each get 20000 bytes, 40000 in all, and the count starts at -1, giving
		// 39999.
		assertEquals(39999, BandwidthTester.getContentLength());
		float average = meter.getAverage();
		assertTrue(average > 0 && meter.getMaximum() >= average);
		// the window never filled, so the evaluation is the average
		assertEquals(average, meter.getEvaluation(), 0);
		StBandwidthMeter.STOP(notify);
		await("4,2");
	}

	@Test
	public void stopEndsARunningTestAndIsRefusedWhenNothingRuns() throws Exception {
		// The first run stalls, so the second START made while it runs is refused with "4,1".
		StBandwidthMeter.START(notify, base + "/stall");
		await("1,2");
		StBandwidthMeter.START(notify, base + "/stall");
		await("4,1");
		StBandwidthMeter.STOP(notify);
		// Lets the stalled reply end so the worker's next read returns and it sees the stop.
		release.countDown();
		// the worker sees the stop after its next read, the sampler on its next tick
		await("2,0");
		await("3,3");
		// A STOP once nothing runs gets "4,2".
		StBandwidthMeter.STOP(notify);
		await("4,2");
	}

	@Test
	public void errorsAndTimeoutEndTheTest() throws Exception {
		// threads, buffer, timeout s, connect failure limit, socket timeout ms, path, notices
		// ("1,2": workers started)
		Object[][] cases = { { 1, 1024, 5, 10, 1000, "127.0.0.1/file", "4,4" },
				{ 1, 1024, 5, 10, 1000, base + "/missing", "4,3" },
				{ -1, 1024, 5, 10, 1000, base + "/file", "4,5" },
				{ 1, -1, 0, 10, 1000, base + "/file", "1,2 4,5 3,1" },
				{ 1, 1024, 0, 10, 1000, base + "/once", "1,2 4,6 3,1" },
				{ 1, 1024, 5, 0, 200, base + "/stall", "1,2 4,7 2,0 3,3" } };
		// For each case the notices and request count are reset, its settings applied, and its
		// pairs awaited in the listed order; a case without "1,2" must also never have started a
		// worker, e.g. the address without a scheme ends with only "4,4" and the 404 with "4,3".
		for (Object[] c : cases) {
			notices.clear();
			requests.set(0);
			StBandwidthMeter.CONFIG((Integer) c[0], (Integer) c[1]);
			StBandwidthMeter.SET_TIMEOUT((Integer) c[2]);
			StBandwidthMeter.SET_CONNECT_TIMEOUT((Integer) c[3], 1000, (Integer) c[4]);
			StBandwidthMeter.START(notify, (String) c[5]);
			String expected = (String) c[6];
			Object last = null;
			for (String args : expected.split(" "))
				last = await(args);
			if (!expected.contains("1,2"))
				assertEquals(c[5].toString(), 0, count("1,2"));
			// For the 404 case the obj of the last awaited notice, "4,3", is the status code as
			// text.
			if (expected.equals("4,3"))
				assertEquals("404", last);
			// a bad status ends the run without setting stopped; STOP frees it for the next START
			StBandwidthMeter.STOP(null);
		}
	}

	@Test
	public void evaluationIsTheBestWindowMeanOnceTheWindowIsFull() throws Exception {
		// Building a BandwidthTester applies the leap to SpeedSampler's window; with 6 then 3, the
		// window stays at six, which the six-speed means below rely on.
		StBandwidthMeter.SET_EVALUATION_LEAP(6);
		new BandwidthTester(notify, base);
		StBandwidthMeter.SET_EVALUATION_LEAP(3); // 5 or less keeps the window
		new BandwidthTester(notify, base);
		// The sampler is ticked by hand with BandwidthTester's statics primed, so each run()
		// samples a known byte count without a timer or a download.
		SpeedSampler sampler = new SpeedSampler();
		BandwidthTester.timeoutSeconds = 60;
		BandwidthTester.completedWorkers = 0;
		BandwidthTester.peakSpeed = -1;
		BandwidthTester.evaluatedSpeed = -1;
		BandwidthTester.startTime = System.currentTimeMillis();
		sampler.reset();
		// Each tick adds chunk × 100000 bytes, e.g. 9 gives 900000; the trailing zeros add
		// nothing, so the current speed falls to nothing while the average stays above zero.
		int[] chunks = { 9, 3, 7, 8, 2, 6, 9, 9, 1, 0, 0, 0 };
		List<Float> speeds = new ArrayList<>();
		float evaluation = -1, maximum = -1;
		for (int i = 0; i < chunks.length; i++) {
			Thread.sleep(5);
			BandwidthTester.addDownloadedLength(chunks[i] * 100000);
			// stopped is set only before the last tick, so that tick ends the run and sends the
			// final notice checked after the loop.
			BandwidthTester.stopped = i == chunks.length - 1;
			sampler.run();
			// "1,3" is sent once the window holds six speeds, at the seventh tick (i = 6), and
			// never again.
			assertEquals(i < 6 ? 0 : 1, count("1,3"));
			BandwidthMeterKit meter = (BandwidthMeterKit) notices.get(notices.size() - 1)[2];
			float average = meter.getAverage();
			speeds.add(meter.getCurrent());
			maximum = Math.max(maximum, Math.max(speeds.get(i), average));
			// Recomputes the expected evaluation: from i = 6 it is the best so far of the mean of
			// the six latest current speeds (at i = 6, speeds 1 to 6) and the average; before that
			// it stays -1. The maximum tracks the largest current or average seen.
			if (i >= 6) {
				float sum = 0;
				for (float s : speeds.subList(i - 5, i + 1))
					sum += s;
				evaluation = Math.max(evaluation, Math.max(sum / 6, average));
			}
			assertEquals(evaluation, meter.getEvaluation(), 0);
			assertEquals(maximum, meter.getMaximum(), 0);
		}
		// The last tick with stopped set ends the run with "3,3".
		assertEquals("3,3", notices.get(notices.size() - 1)[1]);
	}
}
