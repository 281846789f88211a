package com.belvovio.viewer.internal.c.a.cd.g.metering;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;

import java.math.BigDecimal;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Process-wide singleton that accumulates operation counts and cost. It starts a background
 * refresh once a threshold or the time limit is passed.
 */
public class MeteredCounter {
	private BigDecimal totalCost = BigDecimal.ZERO;
	private final Object countLock = new Object();
	private long count = 0;
	private final Object costLock = new Object();
	private long lastFlushTime = 0;
	private final Object timeLock = new Object();
	/** sync to refresh after the accumulated cost exceeds 100 */
	private final BigDecimal costThreshold = BigDecimal.valueOf(100L);
	/** sync to refresh after reaching the number of operations */
	private static int countThreshold = 30;
	private static class FlushTask implements Runnable {
		public void run() {
			LicenseChecker.getInstance().refresh();
		}
	}
	long[] countHolder = new long[1];
	final ReentrantLock flushLock = new ReentrantLock();
	private static MeteredCounter instance = new MeteredCounter();

	private MeteredCounter() {
	}

	/**
	 * Same as FlushTask, except it skips the refresh when no checker instance is available.
	 */
	private static class SafeFlushTask implements Runnable
	{
		public void run()
		{
			LicenseChecker checker = LicenseChecker.getInstance();
			if (checker != null) {
				checker.refresh();
			}
		}
	}

	public static MeteredCounter getInstance() {
		return instance;
	}

	/** @return the lastFlushTime */
	private long getLastFlushTime() {
		synchronized (timeLock) {
			return lastFlushTime;
		}
	}

	/** @param lastFlushTime the lastFlushTime to set */
	private void setLastFlushTime(long lastFlushTime) {
		synchronized (timeLock) {
			this.lastFlushTime = lastFlushTime;
		}
	}

	/**
	 * Always asks for a flush check after adding.
	 */
	public void addCost(BigDecimal cost) {
		addCostAndFlush(cost, true);
	}

	public void addCount(long count) {
		addCount(count, true);
	}

	/**
	 * With doFlush false the count is only accumulated and no refresh is started.
	 */
	public void addCount(long count, boolean doFlush) {
		// do not track count if license is not used
		if (LicenseChecker.getLicenseStatus() == 0) {
			return;
		}

		// update counter and check if flush threshold is reached
		long newCount;
		// The snapshot is taken under the lock, so the threshold test sees a total that includes
		// this call.
		synchronized (countLock) {
			this.count += count;
			newCount = this.count;
		}

		if (doFlush) {
			// flush if number of operation is greater than the threshold;
			// flush is not called more often than every 5 seconds
			boolean doFlushCount = false;
			// A flush is due after more than 43200000 ms (12 hours) regardless of count, or after
			// more than 5000 ms once the count exceeds countThreshold. count is not reset here, so
			// once it passes 30, every call more than 5 seconds after the last flush starts one.
			long timeDiff = DateTimeNow.getNow().toMillis() - getLastFlushTime();
			if (timeDiff > 43200000 || (timeDiff > 5000 && newCount > countThreshold)) {
				doFlushCount = true;
			}

			if (doFlushCount) {
				// create a task for flushing
				Thread flushingTask = new Thread(new FlushTask());
				flushingTask.start();
				setLastFlushTime(DateTimeNow.getNow().toMillis());
			}
		}
	}

	void addCostAndFlush(BigDecimal cost, boolean doFlush) {
		// do not track cost if license is not used
		if (LicenseChecker.getLicenseStatus() == 0) {
			return;
		}

		// update counter and check if flush threshold is reached
		BigDecimal newTotalCost;
		synchronized (costLock) {
			totalCost = totalCost.add(cost);
			newTotalCost = totalCost;
		}

		// flush if total amount is greater than the threshold;
		// flush is not called more often than every 5 seconds
		if (doFlush) {
			boolean doFlushCost = false;
			// lastFlushTime starts at 0, so the first metered call after startup is more than 12
			// hours past it and always flushes.
			long timeDiff = System.currentTimeMillis() - getLastFlushTime();
			// totalCost drops only in drainCost. Example: at 0.5 MB per write, the total passes
			// 100 on the 201st write.
			if (timeDiff > 43200000 || (timeDiff > 5000 && newTotalCost.compareTo(costThreshold) > 0)) {
				doFlushCost = true;
			}

			if (doFlushCost) {
				// create a task for flushing
				Thread flushingTask = new Thread(new SafeFlushTask());
				flushingTask.start();
				setLastFlushTime(System.currentTimeMillis());
			}
		}
	}


	/** @return the totalCost */
	BigDecimal drainCost() {
		// Reading and resetting under costLock means an addition lands either in this drained
		// amount or in the next one, never in neither.
		synchronized (costLock) {
			BigDecimal drainedCost = totalCost;
			// reset accumulated cost
			totalCost = BigDecimal.ZERO;
			return drainedCost;
		}
	}
}
