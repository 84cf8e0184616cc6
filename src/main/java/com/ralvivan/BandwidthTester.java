/*
 * Runs a multi-threaded HTTP download speed test. run() first probes the URL once, then starts a
 * pool of DownloadWorker threads that stream the same URL, while a SpeedSampler on a Timer turns
 * the shared byte count into speeds every 500 ms. Most of the state is static and shared with
 * those classes: the stop flag, the byte counter, the timing, the speeds and the notifier.
 * Construct and configure an instance before calling start(), because the constructor clears the
 * stop flag and fixes the sampler's window size.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.IHandlerLikeNotify;
import com.ralvivan.support.openapi.StBandwidthMeter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

public class BandwidthTester extends Thread {
	/**
	 * Shared stop flag. The workers read it on every chunk and the sampler reads it on every tick.
	 * It is set by requestStop, by failures and by the sampler, and cleared by the constructor and
	 * by run().
	 */
	public static boolean stopped = false;

	// below are settable
	private static int threadCount = StBandwidthMeter.DEFAULT_THREAD_COUNT;
	private DownloadWorker[] workers;
	public static String url;
	private int threadBuffer = StBandwidthMeter.DEFAULT_THREAD_BUFFER;
	protected static int timeoutSeconds = StBandwidthMeter.DEFAULT_MAXIMUM_TIMEOUT; // default 10 sec
	/**
	 * Remaining failure allowance, counted down by countConnectFailure.
	 */
	protected static int connectFailureLimit = StBandwidthMeter.DEFAULT_CONNECT_TIMEOUT_COUNT;
	/**
	 * httpTimeout and socketTimeout are in milliseconds and go to setConnectTimeout and
	 * setReadTimeout on every connection.
	 */
	protected static int httpTimeout = StBandwidthMeter.DEFAULT_HTTP_TIMEOUT;
	protected static int socketTimeout = StBandwidthMeter.DEFAULT_SOCKET_TIMEOUT;

	// below are protected or private
	private Timer timer;
	private SpeedSampler sampler;
	protected static IHandlerLikeNotify notifier;
	/**
	 * Set in run() before the timer starts; the sampler measures average speed and total test
	 * duration from it.
	 */
	protected static long startTime;
	protected static int completedWorkers = 0;
	protected static int retryCount = 0;

	// below is for getting the read speed
	protected static float instantSpeed = 0;
	protected static float peakSpeed = 0;
	protected static float averageSpeed = 0;
	protected static float evaluatedSpeed = 0;

	public BandwidthTester(IHandlerLikeNotify notify, final String url) {
		notifier = notify;
		BandwidthTester.url = url;
		// The leap is applied only when it is above 5, so the window never drops below 5. This
		// must happen before new SpeedSampler(), because the sampler sizes its window array when
		// it is constructed.
		if (StBandwidthMeter.EVA_LEAP > 5) {
			SpeedSampler.windowSize = StBandwidthMeter.EVA_LEAP;
		}
		stopped = false;
		sampler = new SpeedSampler();
	}

	public void setThreadConfig(int threadCount, int threadBuffer) {
		BandwidthTester.threadCount = threadCount;
		this.threadBuffer = threadBuffer;
	}

	public void setTimeouts(int timeout, int connectTimeoutCount,
			int httpTimeout, int socketTimeout) {
		BandwidthTester.timeoutSeconds = timeout;
		BandwidthTester.connectFailureLimit = connectTimeoutCount;
		BandwidthTester.httpTimeout = httpTimeout;
		BandwidthTester.socketTimeout = socketTimeout;
	}

	public void requestStop() {
		stopped = true;
	}

	/**
	 * Prints any workers from an earlier run of this instance that are still alive; on the first
	 * run workers is still null.
	 */
	public void reportRunningWorkers() {
		if (workers != null) {
			for (int i = 0; i < workers.length; i++) {
				if (workers[i].isAlive()) {
					System.out.println("[" + workers[i].getId()
							+ "] still working");
				}
			}
		}
	}

	// the following are used for worker
	private static long contentLength=0;

	public static int getThreadCount() {
		return threadCount;
	}

	/**
	 * Sends a notice on every call that finds the flag set, not only the first one; each worker
	 * can trigger it twice per stop.
	 */
	public static boolean isStoppedWithNotice(String dest) {
		if (BandwidthTester.stopped) {
			notifier.onNotify(170, 2, 0, dest);
		}
		return BandwidthTester.stopped;
	}

	/**
	 * The post-decrement compares the old value. With a limit of 10, calls 1 to 11 see 10 down to
	 * 0, and the 12th call sees -1 and stops the test.
	 */
	public static void countConnectFailure() {
		if (connectFailureLimit-- < 0) {
			notifier.onNotify(170, 4, 7, null);
			stopped = true;
		}
	}

	protected static long getContentLength() {
		return contentLength;
	}

	/**
	 * Synchronized because every worker adds concurrently, and += on a long is not atomic.
	 */
	protected static synchronized void addDownloadedLength(int perLength) {
		contentLength+=perLength;
	}

	protected static synchronized void countCompletedWorker() {
		completedWorkers++;
	}

	@Override
	public void run() {
		int responseCode;
		HttpURLConnection connection;
		reportRunningWorkers();
		stopped = false;
		try {
			// The probe request must answer 200 or 206 before any worker is created; otherwise
			// run() notifies and returns.
			connection = (HttpURLConnection) (new URL(url)).openConnection();
			connection.setUseCaches(false);
			connection.setConnectTimeout(httpTimeout);
			connection.setReadTimeout(socketTimeout);
			responseCode = connection.getResponseCode();
			if (200 != responseCode && 206 != responseCode) {
				notifier.onNotify(170, 4, 3, "" + responseCode);
				return;
			}
			contentLength = connection.getContentLength();
		} catch (Exception e) {
			BandwidthTester.stopped = true;
			notifier.onNotify(170, 4, 4, null);
			return;
		}
		try {
			workers = new DownloadWorker[threadCount];
			for (int i = 0; i < threadCount; i++) {
				workers[i] = new DownloadWorker(threadBuffer);
				workers[i].setPriority(Thread.MAX_PRIORITY);
			}
			// Counters and speeds are reset only after the probe succeeds and before the timer and
			// workers start.
			contentLength = -1;
			instantSpeed = -1;
			peakSpeed = -1;
			averageSpeed = -1;
			evaluatedSpeed = -1;
			completedWorkers = 0;
			startTime = System.currentTimeMillis();
			// Cancels a timer left over from an earlier run of this instance, so two samplers
			// never tick together.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			notifier.onNotify(170, 1, 2, null);
			timer = new Timer();
			sampler.reset();
			// First tick after 500 ms, then every 500 ms; workers start only after startTime and
			// the sampler are ready.
			timer.schedule(sampler, 500, 500);
			for (int i = 0; i < threadCount; i++) {
				workers[i].start();
			}
		} catch (Exception e) {
			BandwidthTester.stopped = true;
			notifier.onNotify(170, 4, 5, null);
		}
	}

}
