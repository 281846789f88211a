/*
 * Runs actions on a shared thread pool and keeps their futures in a pending list until one
 * background drainer removes the finished ones. Each schedule call submits the action and records
 * its future under queueLock. It then starts a drainer only if none is running, with drainRunning
 * as the guard.
 */
package com.belvovio.viewer.internal.core.runtime.system.lib.threading;

import com.belvovio.viewer.internal.collections7.VersionedList;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TaskScheduler {
	private static int maxPoolSize = 500;
	private static int corePoolSize = 2;
	private static int maxQueueLength = 1000;
	private static int keepAliveSeconds = 2;
	static ThreadPoolExecutor executor;
	private static TimerPool scheduledExecutor;
	static VersionedList<Future<?>> pendingTasks =
	        new VersionedList<Future<?>>();
	static AtomicBoolean drainRunning = new AtomicBoolean(false);

	static {
		scheduledExecutor = new TimerPool(corePoolSize);
	}

	private static ThreadPoolExecutor getExecutor() {
		if (executor == null) {
			// The pool has 500 core and 500 maximum threads and an unbounded queue; it is built
			// again after the drainer has shut it down and set it to null.
			executor = new ThreadPoolExecutor(maxPoolSize, maxPoolSize, 0L,
			        TimeUnit.MILLISECONDS,
			        new LinkedBlockingQueue<Runnable>());
		}
		return executor;
	}


	public static boolean schedule(final ScheduledAction action) {
		return schedule(action, null);
	}


	public static boolean schedule(final ScheduledAction action,
	        final Object state) {
		synchronized (TaskScheduler.queueLock) {
			Future<?> future = getExecutor().submit(new Runnable() {
				@Override
				public void run() {
					action.invoke(state);
				}
			});
			pendingTasks.add(future);
		}
		drainPending();
		return true;
	}

	private static void drainPending() {
		// Only the caller that switches the flag from false to true starts a drainer.
		if (TaskScheduler.drainRunning.compareAndSet(false, true)) {
			ManagedThread drainer = new ManagedThread(new PendingDrainer());
			drainer.start();
		}
	}

	static final Object queueLock = new Object();
}
