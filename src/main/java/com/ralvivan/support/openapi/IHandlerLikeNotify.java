package com.ralvivan.support.openapi;

/**
 * Receives notices in the shape of a Handler message.
 */
public interface IHandlerLikeNotify {
	void onNotify(int what, int arg1, int arg2, Object obj);
}
