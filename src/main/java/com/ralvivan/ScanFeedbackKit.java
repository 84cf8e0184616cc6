/*
 * Lazily creates one shared object that owns a ToneGenerator at full notification volume and plays
 * a short beep when asked.
 */
package com.ralvivan;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Tells the user a scan succeeded.
 */
public final class ScanFeedbackKit {
	private static ScanFeedbackKit instance;
	private final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION,
			ToneGenerator.MAX_VOLUME);

	private ScanFeedbackKit() {
	}

	/**
	 * Synchronized so that two threads cannot each create an instance, which would also create a
	 * second ToneGenerator.
	 */
	public static synchronized ScanFeedbackKit getInstance() {
		if (instance == null)
			instance = new ScanFeedbackKit();
		return instance;
	}

	/**
	 * A short beep.
	 */
	public void signalScanSuccess() {
		toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
	}
}
