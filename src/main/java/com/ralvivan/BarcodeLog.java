/*
 * Gated logging helpers that join their arguments into one message and write it to the Android log
 * at the level each method names.
 */
package com.ralvivan;

import android.util.Log;

import com.ralvivan.support.util.NumberUtils;

public class BarcodeLog {

	/**
	 * True only when this class's simple name equals that literal; when false, every log method
	 * returns at once without building a message.
	 */
	private static final boolean ENABLED = "LogBarcodeBase".equals(BarcodeLog.class.getSimpleName());

	static public boolean isEnabled() {
		return ENABLED;
	}

	static public void assertLog(final String tag, final Object... msgs) {
		if (ENABLED) {
			final String msg = buildMessage(msgs);
			// Writes at ASSERT priority through Log.println rather than a level-specific shortcut.
			Log.println(android.util.Log.ASSERT, tag, msg);
		}
	}

	static public void logError(final String tag, final Object... msgs) {
		if (ENABLED) {
			final String msg = buildMessage(msgs);
			android.util.Log.e(tag, msg);
		}
	}

	static public void logWarn(final String tag, final Object... msgs) {
		if (ENABLED) {
			final String msg = buildMessage(msgs);
			android.util.Log.w(tag, msg);
		}
	}

	static public void logInfo(final String tag, final Object... msgs) {
		if (ENABLED) {
			final String msg = buildMessage(msgs);
			android.util.Log.i(tag, msg);
		}
	}

	static public void logDebug(final String tag, final Object... msgs) {
		if (ENABLED) {
			final String msg = buildMessage(msgs);
			android.util.Log.d(tag, msg);
		}
	}

	static public void logVerbose(final String tag, final Object... msgs) {
		if (ENABLED) {
			final String msg = buildMessage(msgs);
			android.util.Log.v(tag, msg);
		}
	}

	/**
	 * Concatenates the parts with no separator, e.g. ("id=", 5, null) gives "id=5null". A byte[]
	 * is rendered by toHexString, and a Byte[] is first turned into primitives with toPrimitives.
	 * With no arguments the message is empty.
	 */
	static private String buildMessage(final Object... msgs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < msgs.length; i++) {
			final Object obj = msgs[i];
			if (obj == null) {
				sb.append("null");
			} else if (obj instanceof byte[]) {
				final byte bytes[] = (byte[]) obj;
				final String hexString = NumberUtils.ByteConverter.toHexString(bytes);
				sb.append(hexString);
			} else if (obj instanceof Byte[]) {
				final Byte[] byteObjs = ((Byte[]) obj);
				final byte bytes[] = NumberUtils.ByteConverter.toPrimitives(byteObjs);
				final String hexString = NumberUtils.ByteConverter.toHexString(bytes);
				sb.append(hexString);
			} else {
				sb.append(obj.toString());
			}
		}
		return sb.toString();
	}

}
