package com.belvovio.viewer.internal.sync.impl;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TaskScheduler {
	private static int poolSize = 500;

	private static int partitionCount = 2;

	private static int idleTimeout = 1000;
	private static int minWorkers = 2;

	static ThreadPoolExecutor executor;

	private static TimerScheduler sequencer = new TimerScheduler(
			partitionCount);

	private static ThreadPoolExecutor getExecutor() {
		if (executor == null) {
			// A fixed pool of poolSize threads with an unbounded queue, so the keep-alive never
			// applies. PoolCleanupTask sets executor back to null, and the next call builds a new
			// executor.
			executor = new ThreadPoolExecutor(poolSize, poolSize, 0,
					TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>());
		}

		return executor;
	}

	static ObjectList<java.util.concurrent.Future<?>> pendingTasks = new ObjectList<java.util.concurrent.Future<?>>();
	static AtomicBoolean cleanupRunning = new AtomicBoolean(false);
	final static Object pendingLock = new Object();

	/**
	 * starts task that will be scheduled on one of workers
	 * 
	 * @param action
	 *            task action
	 * @return true if ok
	 */
	public static boolean runAsync(final StateAsyncAction action) {
		return runAsyncWithState(action, null);
	}

	/**
	 * starts task that will be scheduled on one of workers
	 * 
	 * @param action
	 *            task action
	 * @param state
	 *            object that will be used as a parameter
	 * @return true if task was successfully queued
	 */
	public static boolean runAsyncWithState(final StateAsyncAction action,
			final Object state) {

		// Submitting and recording under pendingLock keeps the cleanup task from shutting the
		// executor down between the two steps.
		synchronized (pendingLock) {
			java.util.concurrent.Future<?> fut = getExecutor()
					.submit(new Runnable() {

						@Override
						public void run() {
							action.invoke(state);
						}
					});
			pendingTasks.add(fut);
		}

		startCleanupIfNeeded();
		// Always true. A failed submission surfaces as an exception from submit.
		return true;
	}

	public static boolean runAsyncAndReturn(final StateAsyncAction action,
			final Object state) {
		runAsyncWithState(action, state);
		return true;
	}

	public static ItemCollection3 scheduleTask(WaitHandle waitHandle,
			ParameterizedAsyncAction action, Object state,
			int millisecondsTimeOutInterval, boolean executeOnlyOnce) {
		return sequencer.scheduleCallback(waitHandle, action, state,
				millisecondsTimeOutInterval, executeOnlyOnce);
	}

	private static void startCleanupIfNeeded() {
		// Claims the running flag and starts a cleanup thread, unless another caller holds it.
		if (cleanupRunning.compareAndSet(false, true)) {

			ManagedThread thread = new ManagedThread(new PoolCleanupTask());
			thread.start();
		}
	}
}
