/*
 * Wraps SystemProperties so that reads never return null.
 */
package com.ralvivan.support.util;

import android.os.SystemProperties;

/**
 * android.os.SystemProperties with "" for an unset key.
 */
public final class SystemPropertyUtils {
	private SystemPropertyUtils() {
	}

	public static String get(String key) {
		// Both the "" default and the null check map an unset key to "".
		String value = SystemProperties.get(key, "");
		return value == null ? "" : value;
	}

	public static void set(String key, String value) {
		SystemProperties.set(key, value);
	}
}
