/*
 * Keeps one shared instance that accumulates a pending amount and a pending count, and starts a
 * background Flusher thread that calls UsageReporter.report when enough has built up or enough
 * time has passed. The amount, the count and the last flush time each have their own lock, so adds
 * and takes from several threads do not lose updates. takeAmount and takeCount read and reset the
 * totals.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class UsageTracker {
  private static UsageTracker INSTANCE = new UsageTracker();

  private double pendingAmount;
  private long pendingCount;

  private Lock countLock;
  private Lock amountLock;

  private long lastFlushTime;
  private Lock timeLock;

  /**
   * Interval limits are in milliseconds: MIN_INTERVAL is 5 seconds and MAX_INTERVAL is 3600000 ×
   * 12, or 12 hours.
   */
  private final double THRESHOLD_AMOUNT = 100.0;
  private final long THRESHOLD_COUNT = 30;
  private final long MIN_INTERVAL = 5000;
  private final long MAX_INTERVAL = 3600000 * 12;

  private UsageTracker() {
    this.pendingAmount = 0;
    this.pendingCount = 0;

    this.countLock = new ReentrantLock();
    this.amountLock = new ReentrantLock();

    this.lastFlushTime = 0L;
    this.timeLock = new ReentrantLock();
  }

  public static UsageTracker getInstance() {
    return INSTANCE;
  }

  private long getLastFlushTime() {
    long result = 0L;

    timeLock.lock();
    try {
      result = this.lastFlushTime;
    } finally {
      timeLock.unlock();
    }
    return result;
  }

  private void setLastFlushTime(long value) {
    timeLock.lock();
    try {
      this.lastFlushTime = value;
    } finally {
      timeLock.unlock();
    }
  }

  /**
   * Always requests the threshold check after adding.
   */
  void addAmount(double value) {
    this.addAmountChecked(value, true);
  }

  /**
   * Does nothing when UsageReporter mode is 0. After adding, a flush starts when more than 12
   * hours have passed since the last one, or when more than 5 seconds have passed and the total
   * exceeds 100. Because lastFlushTime starts at 0, the first flushing add after startup starts
   * one.
   */
  void addAmountChecked(double value, boolean flush) {
    if (UsageReporter.getMode() == 0) {
      return;
    }

    double total = 0.0;

    amountLock.lock();
    try {
      this.pendingAmount += value;
      total = this.pendingAmount;
    } finally {
      amountLock.unlock();
    }

    if (flush) {
      boolean hitThreshold = false;

      long now = System.currentTimeMillis();
      long diff = now - this.getLastFlushTime();
      if (diff > MAX_INTERVAL) {
        hitThreshold = true;
      } else if (diff > MIN_INTERVAL) {
        if (total > THRESHOLD_AMOUNT) {
          hitThreshold = true;
        }
      }

      if (hitThreshold) {

        (new Flusher()).start();

        this.setLastFlushTime(System.currentTimeMillis());
      }
    }
  }

  void addCount(long value) {
    this.addCountChecked(value, true);
  }

  /**
   * Follows the same rules as addAmountChecked with a count threshold of 30. For example, 6
   * seconds after the last flush, a total of 31 starts one, but a total of 30 does not.
   */
  void addCountChecked(long value, boolean flush) {
    if (UsageReporter.getMode() == 0) {
      return;
    }

    long total = 0L;

    countLock.lock();
    try {
      this.pendingCount += value;
      total = this.pendingCount;
    } finally {
      countLock.unlock();
    }

    if (flush) {
      boolean hitThreshold = false;

      long now = System.currentTimeMillis();
      long diff = now - this.getLastFlushTime();
      if (diff > MAX_INTERVAL) {
        hitThreshold = true;
      } else if (diff > MIN_INTERVAL) {
        if (total > THRESHOLD_COUNT) {
          hitThreshold = true;
        }
      }

      if (hitThreshold) {

        (new Flusher()).start();

        this.setLastFlushTime(System.currentTimeMillis());
      }
    }
  }

  /**
   * Reads and zeroes the pending amount under one lock, so no add can land between the read and
   * the reset.
   */
  double takeAmount() {
    double result = 0.0;

    amountLock.lock();
    try {
      result = this.pendingAmount;
      this.pendingAmount = 0.0;
    } finally {
      amountLock.unlock();
    }
    return result;
  }

  /**
   * Reads and zeroes the pending count under one lock, matching takeAmount.
   */
  long takeCount() {
    long result = 0L;

    countLock.lock();
    try {
      result = this.pendingCount;
      this.pendingCount = 0L;
    } finally {
      countLock.unlock();
    }
    return result;
  }

  /**
   * Runs the report off the caller's thread, and does nothing when UsageReporter has no instance.
   */
  private class Flusher extends Thread {
    @Override
    public void run() {
      UsageReporter reporter = UsageReporter.getInstance();
      if (reporter != null) {
        reporter.report();
      }
    }
  }

  long lastSeen = -1L;

  int users = 0;

  Lock flushLock = new ReentrantLock();

  long lastFlushed = -1L;

  Lock lastLock = new ReentrantLock();
}
