package com.ralvivan.support.util;

public final class StringHelper {
	private StringHelper() {
	}

	/**
	 * False for null, "" and whitespace only.
	 */
	public static boolean isValid(String s) {
		return s != null && s.trim().length() != 0;
	}
}
