/*
 * Accumulates usage credits and usage counts in one process-wide instance and decides when to
 * start a background usage report. Each record call adds to its pending total under that total's
 * own lock, then, if reporting is allowed, compares the time since the last report with a minimum
 * and a maximum interval and the pending total with a threshold. A report runs on a new thread
 * that asks the active allocator to report usage. The take methods read and zero the totals, and
 * nothing is recorded while the allocator state is 0.
 */
package com.belvovio.viewer.internal.encoding7;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MeteredStatistics {
	/**
	 * Runs the report off the caller's thread and returns at once when no allocator is active.
	 */
	private class ReportThread extends Thread {
		@Override
		public void run() {
			BasicAllocator active = BasicAllocator.getActive();
			if (active == null)
				return;

			active.reportUsage();
		}
	}

	private static final MeteredStatistics instance = new MeteredStatistics();

	public static MeteredStatistics getInstance() {
		return instance;
	}

	private final double creditThreshold = 100;
	private final long countThreshold = 30;
	private final long minIntervalMillis = 5 * 1000;
	/**
	 * Twelve hours, after which an allowed record call starts a report whatever the pending totals
	 * are.
	 */
	private final long maxIntervalMillis = 12 * 60 * 60 * 1000;

	private double pendingCredits = 0;
	private long pendingCount = 0;
	/**
	 * Starting at 0 makes the first allowed record call see a huge delta, so it reports right
	 * away.
	 */
	private long lastReportTime = 0;

	private final Lock countLock = new ReentrantLock();
	private final Lock creditLock = new ReentrantLock();
	private final Lock timeLock = new ReentrantLock();

	private long getLastReportTime() {
		timeLock.lock();
		try {
			return lastReportTime;
		} finally {
			timeLock.unlock();
		}
	}

	private void setLastReportTime(long time) {
		timeLock.lock();
		try {
			lastReportTime = time;
		} finally {
			timeLock.unlock();
		}
	}

	private MeteredStatistics() {
	}

	public void recordCredits(double credits, boolean allowReport) {
		if (BasicAllocator.getState() == 0)
			return;

		double currCredits;

		creditLock.lock();
		try {
			pendingCredits += credits;
			currCredits = pendingCredits;
		} finally {
			creditLock.unlock();
		}

		if (allowReport) {
			boolean doReport = false;

			long currTime = System.currentTimeMillis();
			long currDelta = currTime - getLastReportTime();

			if (currDelta > maxIntervalMillis)
				doReport = true;
			else if (currDelta > minIntervalMillis && currCredits > creditThreshold)
				doReport = true;

			if (doReport) {
				new ReportThread().start();
				setLastReportTime(System.currentTimeMillis());
			}
		}
	}

	public void recordCount(long count, boolean allowReport) {
		if (BasicAllocator.getState() == 0)
			return;

		long currCount;

		countLock.lock();
		try {
			pendingCount += count;
			currCount = pendingCount;
		} finally {
			countLock.unlock();
		}

		if (allowReport) {
			boolean doReport = false;

			long currTime = System.currentTimeMillis();
			long currDelta = currTime - getLastReportTime();

			if (currDelta > maxIntervalMillis)
				doReport = true;
			else if (currDelta > minIntervalMillis && currCount > countThreshold)
				doReport = true;

			if (doReport) {
				new ReportThread().start();
				setLastReportTime(System.currentTimeMillis());
			}
		}
	}

	/**
	 * Reading and zeroing under one lock puts any concurrently recorded credits in either this
	 * result or the next one.
	 */
	public double takePendingCredits() {
		double res;

		creditLock.lock();
		try {
			res = pendingCredits;
			pendingCredits = 0;
		} finally {
			creditLock.unlock();
		}

		return res;
	}

	long takePendingCount() {
		long count;

		countLock.lock();
		try {
			count = pendingCount;
			pendingCount = 0;
		} finally {
			countLock.unlock();
		}

		return count;
	}

	long lastUpdateTime = -1;
	int pendingFlag = 0;
	Lock recordLock = new ReentrantLock();

	long lastCheckTime = -1;
	Lock checkLock = new ReentrantLock();
}
