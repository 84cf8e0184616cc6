/*
 * Static entry point for the bandwidth test. The configuration calls store values in private
 * statics that START copies into a new BandwidthTester, so they affect only tests started
 * afterwards. Only one tester runs at a time: START and STOP check the tester reference and
 * BandwidthTester.stopped, and report through the given notifier when they cannot act.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.BandwidthTester;

public class StBandwidthMeter {
	/**
	 * Read by the BandwidthTester constructor; only values above 5 take effect.
	 */
	public static int EVA_LEAP = 5;
	public static final int DEFAULT_THREAD_COUNT = 20;
	public static final int DEFAULT_THREAD_BUFFER = 5555;
	public static final int DEFAULT_MAXIMUM_TIMEOUT = 10; // sec
	public static final int DEFAULT_CONNECT_TIMEOUT_COUNT = 10;
	public static final int DEFAULT_HTTP_TIMEOUT = 10000; // ms
	public static final int DEFAULT_SOCKET_TIMEOUT = 10000; // ms

	private static BandwidthTester management = null;
	private static int THREAD_COUNT = DEFAULT_THREAD_COUNT;
	private static int THREAD_BUFFER = DEFAULT_THREAD_BUFFER;
	private static int TIMEOUT = DEFAULT_MAXIMUM_TIMEOUT;
	private static int CONNECT_TIMEOUT = DEFAULT_CONNECT_TIMEOUT_COUNT;
	private static int HTTP_TIMEOUT = DEFAULT_HTTP_TIMEOUT;
	private static int SOCKET_TIMEOUT = DEFAULT_SOCKET_TIMEOUT;

	public static void CONFIG(int threadCount, int threadBuffer) {
		THREAD_COUNT = threadCount;
		THREAD_BUFFER = threadBuffer;
	}

	public static void SET_TIMEOUT(int timeout) {
		TIMEOUT = timeout;
	}

	public static void SET_CONNECT_TIMEOUT(int connectTimeoutCount,
			int httpTimeout, int socketTimeout) {
		CONNECT_TIMEOUT = connectTimeoutCount;
		HTTP_TIMEOUT = httpTimeout;
		SOCKET_TIMEOUT = socketTimeout;
	}

	public static void SET_EVALUATION_LEAP(int leap) {
		EVA_LEAP = leap;
	}

	public static void START(IHandlerLikeNotify notify, final String url) {
		// A new test starts only when there is no tester yet or the last one has stopped; a null
		// notify makes START do nothing.
		if (null == management || BandwidthTester.stopped) {
			if (null != notify) {
				management = new BandwidthTester(notify, url);
				management.setThreadConfig(THREAD_COUNT, THREAD_BUFFER);
				management.setTimeouts(TIMEOUT, CONNECT_TIMEOUT, HTTP_TIMEOUT,
						SOCKET_TIMEOUT);
				management.setPriority(Thread.MAX_PRIORITY);
				management.start();
				notify.onNotify(170, 1, 1, null);
			}
		} else if (null != notify) {
			notify.onNotify(170, 4, 1, null);
		}
	}

	public static void STOP(IHandlerLikeNotify notify) {
		if (null == management || BandwidthTester.stopped) {
			if (null != notify) {
				notify.onNotify(170, 4, 2, null);
			}
		} else {
			// Only raises the flag; the workers and the sampler notice it on their next read or
			// tick.
			management.requestStop();
		}
	}
}
