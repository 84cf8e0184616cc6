/*
 * Runs every 500 ms on BandwidthTester's timer. Each tick turns the shared byte count into
 * instant, average, peak and evaluated speeds in bytes per second, publishes them through a
 * BandwidthMeterKit to the notifier, and ends the test on timeout, on stop, or when all workers
 * have finished. reset() must run before scheduling so that the window, the baseline length and
 * the time start fresh.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.BandwidthMeterKit;

import java.util.TimerTask;

public class SpeedSampler extends TimerTask {
	protected static int windowSize = 5;
	private long lastLength = 0;
	private long lastTime = -1;
	/**
	 * The initializer runs inside BandwidthTester's constructor, before setThreadConfig; reset()
	 * reads the count again.
	 */
	private int threadCount = BandwidthTester.getThreadCount();
	private BandwidthMeterKit meter = new BandwidthMeterKit();
	private int sampleIndex = 0;
	/**
	 * Sized once from windowSize at construction; later changes to windowSize do not resize it.
	 */
	private float[] speedWindow = new float[windowSize];

	public void reset() {
		lastLength = 0;
		sampleIndex = 0;
		meter.reset();
		threadCount = BandwidthTester.getThreadCount();
		// The first instant speed is measured from the test start.
		lastTime = BandwidthTester.startTime;
		for (int i = 0; i < windowSize; i++) {
			speedWindow[i] = -1;
		}
	}

	@Override
	public void run() {
		long curLength = BandwidthTester.getContentLength();
		long curTime = System.currentTimeMillis();
		// Bytes per millisecond times 1000. For example, 5000 new bytes over 500 ms gives 5000 /
		// 500 * 1000 = 10000 bytes per second.
		BandwidthTester.instantSpeed = (curLength - lastLength)
				/ (curTime - lastTime) * 1000;
		BandwidthTester.averageSpeed = curLength
				/ (curTime - BandwidthTester.startTime) * 1000;
		// Peak is the largest instant or average value seen since the reset, starting from -1.
		if (BandwidthTester.peakSpeed < BandwidthTester.instantSpeed) {
			BandwidthTester.peakSpeed = BandwidthTester.instantSpeed;
		}
		if (BandwidthTester.peakSpeed < BandwidthTester.averageSpeed) {
			BandwidthTester.peakSpeed = BandwidthTester.averageSpeed;
		}

		// evaluate the speed
		{
			// Circular buffer: with a window of 5, sample 7 overwrites slot 2.
			speedWindow[sampleIndex % windowSize] = BandwidthTester.instantSpeed;
			// Evaluation starts once the window has been filled. With a window of 5 that is the
			// sixth tick, at sampleIndex 5, and it needs the newest slot to hold a real speed
			// rather than the -1 marker.
			if (sampleIndex > windowSize - 1
					&& speedWindow[(sampleIndex % windowSize)] > -0.5) {
				float sx = 0;
				int sx2 = 0;
				float sy = 0;
				float sxy = 0;
				if (sampleIndex == windowSize) {
					BandwidthTester.notifier.onNotify(170, 1, 3, null);
				}
				for (int i = 0; i < windowSize; i++) {
					sx += i + 1;
					sx2 += (i + 1) * (i + 1);
					// The index runs from the slot after the newest, which is the oldest, up to
					// the newest.
					sy += speedWindow[(i + sampleIndex + 1) % windowSize];
					sxy += (i + 1)
							* speedWindow[(i + sampleIndex + 1) % windowSize];
				}
				sx = sx / windowSize;
				sy = sy / windowSize;
				float rateK = (sxy - windowSize * sx * sy)
						/ (sx2 - windowSize * sx * sx);
				// The evaluated speed is the larger of the window mean and the average speed, and
				// it never decreases during a run.
				if (BandwidthTester.evaluatedSpeed < sy) {
					BandwidthTester.evaluatedSpeed = sy;
				}
				if (BandwidthTester.evaluatedSpeed < BandwidthTester.averageSpeed) {
					BandwidthTester.evaluatedSpeed = BandwidthTester.averageSpeed;
				}
			}
		}

		meter.setCurrent(BandwidthTester.instantSpeed);
		meter.setAverage(BandwidthTester.averageSpeed);
		meter.setMaximum(BandwidthTester.peakSpeed);
		meter.setEvaluation(BandwidthTester.evaluatedSpeed);
		BandwidthTester.notifier.onNotify(170, 1, 5, meter);
		// Checked in this order: timeout, external stop, then all workers done. Each path
		// finalizes the meter, sends the final notice and cancels this task.
		if (curTime - BandwidthTester.startTime >= BandwidthTester.timeoutSeconds * 1000) {
			meter.recheckEva();
			BandwidthTester.stopped = true;
			BandwidthTester.notifier.onNotify(170, 3, 1, meter);
			cancel();
		} else if (BandwidthTester.stopped) {
			meter.recheckEva();
			BandwidthTester.notifier.onNotify(170, 3, 3, meter);
			cancel();
		} else if (BandwidthTester.completedWorkers >= threadCount) {
			meter.recheckEva();
			BandwidthTester.stopped = true;
			BandwidthTester.notifier.onNotify(170, 3, 2, meter);
			cancel();
		} else {
			// The baseline and the index advance only while the test continues.
			lastLength = curLength;
			lastTime = curTime;
			sampleIndex++;
		}
	}
}
