package com.ralvivan.support.util;

import android.util.Log;

/**
 * Messages the SDK addresses to the app developer.
 */
public final class SdkLog {
	private SdkLog() {
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
