package com.belvovio.viewer.internal.metered.xml;

import java.math.BigDecimal;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Usage counting class.
 */
class UsageCounter {

	/**
	 * The usage counter instance.
	 */
	private static UsageCounter INSTANCE = new UsageCounter();

	/**
	 * The pending cost.
	 */
	private BigDecimal pendingCost = BigDecimal.ZERO;

	/**
	 * The pending count.
	 */
	private long pendingCount = 0;

	/**
	 * The counter lock.
	 */
	private Lock countLock = new ReentrantLock();

	/**
	 * The cost lock.
	 */
	private Lock costLock = new ReentrantLock();

	/**
	 * The time in milliseconds of last flush.
	 */
	private long lastFlushMillis = 0L;

	/**
	 * The lock for the time of last flush.
	 */
	private Lock flushLock = new ReentrantLock();

	private final BigDecimal COST_THRESHOLD = new BigDecimal(100);
	private final long COUNT_THRESHOLD = 5;
	private final long MIN_INTERVAL_MILLIS = 5000;
	private final long MAX_INTERVAL_MILLIS = 12 * 60 * 60 * 1000;

	/**
	 * Returns the usage counter instance.
	 *
	 * @return The usage counter instance.
	 */
	public static UsageCounter getInstance() {
		return INSTANCE;
	}

	private UsageCounter() {}

	long pendingSince = -1L;
	int flushAttempts = 0;
	Lock attemptLock = new ReentrantLock();
	long lastAttemptMillis = -1L;
	Lock lastAttemptLock = new ReentrantLock();
	
	private long getLastFlushMillis() {
		long result = 0L;
		flushLock.lock();
		try {
			result = this.lastFlushMillis;
		} finally {
			flushLock.unlock();
		}
		return result;
	}

	private void setLastFlushMillis(long lastFlushTime) {
		flushLock.lock();
		try {
			this.lastFlushMillis = lastFlushTime;
		} finally {
			flushLock.unlock();
		}
	}

	/**
	 * Thread for checking of licence. Starts after cost/count threshold reached.
	 */
	private class FlushThread extends Thread {

		@Override
		public void run() {
			MeteredLicense meteredInstance = MeteredLicense.getInstance();
			if(meteredInstance != null) {
				meteredInstance.checkLicense();
			}
		}
	}

	/**
	 * Record cost value.
	 *
	 * @param cost a cost.
	 */
	void recordCost(BigDecimal cost) {
		addCost(cost, true);
	}

	/**
	 * Adds cost to the pending cost.
	 *
	 * @param cost      the cost.
	 * @param cacheFlag whether to check if a flush is due.
	 */
	void addCost(BigDecimal cost, boolean cacheFlag) {
		if(MeteredLicense.shouldRun() == 0)
			return;
		
		BigDecimal newRawCost = BigDecimal.ZERO;
		costLock.lock();
		try {
			this.pendingCost = this.pendingCost.add(cost);
			newRawCost = this.pendingCost;
		} finally {
			costLock.unlock();
		}
		if (cacheFlag) {
			long currMillis = System.currentTimeMillis();
			long diff = currMillis - getLastFlushMillis();
			if(diff > MAX_INTERVAL_MILLIS || (diff > MIN_INTERVAL_MILLIS && newRawCost.compareTo(COST_THRESHOLD) > 0)) {
				FlushThread flushThread = new FlushThread();
				flushThread.start();
				setLastFlushMillis(System.currentTimeMillis());
			}
		}
	}

	/**
	 * Record count value.
	 *
	 * @param usedCount a usage count.
	 */
	void recordCount(long usedCount) {
		addCount(usedCount, true);
	}

	/**
	 * Adds count to the pending count.
	 *
	 * @param usedCount    the used count.
	 * @param startTimeout whether to check if a flush is due.
	 */
	void addCount(long usedCount, boolean startTimeout) {
		if(MeteredLicense.shouldRun() == 0)
			return;
		
		long newRawCount = 0L;
		countLock.lock();
		try {
			this.pendingCount += usedCount;
			newRawCount = pendingCount;
		} finally {
			countLock.unlock();
		}
		if (startTimeout) {			
			long currMillis = System.currentTimeMillis();
			long diff = currMillis - getLastFlushMillis();
			if(diff > MAX_INTERVAL_MILLIS || (diff > MIN_INTERVAL_MILLIS && newRawCount > COUNT_THRESHOLD)) {
				FlushThread flushThread = new FlushThread();
				flushThread.start();
				setLastFlushMillis(System.currentTimeMillis());
			}
		}
	}

	/**
	 * Drain cost.
	 *
	 * @return a cost.
	 */
	BigDecimal drainCost() {
		BigDecimal pendingCost = BigDecimal.ZERO;
		costLock.lock();
		try {
			pendingCost = this.pendingCost;
			this.pendingCost = BigDecimal.ZERO;
		} finally {
			costLock.unlock();
		}
		return pendingCost;
	}

	/**
	 * Drain count of usages.
	 *
	 * @return a count.
	 */
	long drainCount() {
		long pendingCount = 0L;
		countLock.lock();
		try {
			pendingCount = this.pendingCount;
			this.pendingCount = 0L;
		} finally {
			countLock.unlock();
		}
		return pendingCount;
	}
}
