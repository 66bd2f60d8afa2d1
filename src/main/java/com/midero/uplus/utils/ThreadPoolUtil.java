/*
 * One shared pool of three threads; tasks beyond three wait in its unbounded queue.
 */
package com.midero.uplus.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
