package com.ralvivan.support.util;

import android.util.Log;

/**
 * SDK logging to android.util.Log. The varargs methods join their parts with no separator; byte
 * arrays print as hex.
 */
public final class Logger {
	private static final String TAG = "SdkLogger";

	private Logger() {
	}

	static public boolean isEnabled() {
		return true;
	}

	/**
	 * True when the DEBUG level of this logger's tag is loggable.
	 */
	static public boolean isDebug() {
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	static public void log(final String tag, final Object... parts) {
		Log.i(tag, join(parts));
	}

	static public void d(final String tag, final Object... parts) {
		Log.d(tag, join(parts));
	}

	static public void e(final String tag, final Object... parts) {
		Log.e(tag, join(parts));
	}

	/**
	 * Printed whatever isEnabled says, at info level.
	 */
	static public void f(final String tag, final Object... parts) {
		Log.i(tag, join(parts));
	}

	static public void v(final String tag, final Object... parts) {
		Log.v(tag, join(parts));
	}

	static public void w(final String tag, final Object... parts) {
		Log.w(tag, join(parts));
	}

	static public void traceValues(final String tag, final Object... parts) {
		Log.v(tag, join(parts));
	}

	static public void printValues(final String tag, final Object... parts) {
		Log.i(tag, join(parts));
	}

	static public void logDebug(final String tag, final Object... parts) {
		Log.d(tag, join(parts));
	}

	static public void logInfo(final String tag, final Object... parts) {
		Log.i(tag, join(parts));
	}

	static public void logWarn(final String tag, final Object... parts) {
		Log.w(tag, join(parts));
	}

	static public void printMessage(final String tag, final String msg) {
		Log.i(tag, msg);
	}

	static public void error(final String tag, final String msg) {
		Log.e(tag, msg);
	}

	static public void warn(final String tag, final String msg) {
		Log.w(tag, msg);
	}

	static public void info(final String tag, final String msg) {
		Log.i(tag, msg);
	}

	static public void debug(final String tag, final String... parts) {
		Log.d(tag, join((Object[]) parts));
	}

	/**
	 * ("len=", 4) gives "len=4"; null gives "null" and a byte array its hex.
	 */
	static private String join(final Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			if (part instanceof byte[])
				sb.append(NumberUtils.ByteConverter.toHexString((byte[]) part));
			else
				sb.append(part);
		}
		return sb.toString();
	}
}
