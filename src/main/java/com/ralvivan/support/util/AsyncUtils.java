package com.ralvivan.support.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work on a shared pool of background threads.
 */
public final class AsyncUtils {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	private AsyncUtils() {
	}

	/**
	 * Each runnable runs on its own pool thread, in no given order; this does not wait.
	 */
	public static void execute(Runnable... tasks) {
		for (Runnable task : tasks)
			POOL.execute(task);
	}

	public static <T> Future<T> submit(Callable<T> task) {
		return POOL.submit(task);
	}
}
