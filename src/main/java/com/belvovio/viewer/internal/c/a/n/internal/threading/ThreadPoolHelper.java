/*
 * Static task pool. queue() submits each task invocation to a lazily built executor and records
 * its future, then makes sure a cleanup thread is running. That thread prunes finished futures and
 * discards the executor once the list is empty. The shared lock guards both the executor and the
 * list.
 */
package com.belvovio.viewer.internal.c.a.n.internal.threading;

import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadPoolHelper {

	private static int maxThreads = 500;
	private static int concurrency = 2;
	private static int idleTimeout = 1000;
	private static int minThreads = 2;

	static ThreadPoolExecutor executor;
	private static Semaphore cleanupWorker;

	static List<Future<?>> pendingTasks = new List<Future<?>>();
	static AtomicBoolean cleanupRunning = new AtomicBoolean(false);
	static final Object lock = new Object();

	static {
		cleanupWorker = new Semaphore(concurrency);
	}

	private static ThreadPoolExecutor getExecutor() {
		if (executor == null) {
			// Core and maximum size are both 500 over an unbounded queue, so at most 500 tasks run
			// at once and the rest wait in the queue.
			executor = new ThreadPoolExecutor(maxThreads, maxThreads, 0, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>());
		}
		return executor;
	}

	public static boolean queue(AdaptiveResampler task) {
		return queue(task, null);
	}

	public static boolean queue(AdaptiveResampler task, Object state) {

		synchronized (lock) {
			Future<?> future = (Future<?>) getExecutor().submit(new Runnable() {
				@Override
				public void run() {
					task.invoke((Object) state);
				}
			});
			pendingTasks.add(future);
		}
		startCleanup();
		return true;
	}

	private static void startCleanup() {

		// compareAndSet lets only one caller start a cleanup thread while the flag is set.
		if (cleanupRunning.compareAndSet(false, true)) {
			new ManagedThread(new ThreadPoolCleanup()).start();
		}
	}
}
