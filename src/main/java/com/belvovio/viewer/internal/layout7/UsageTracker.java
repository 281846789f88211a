/*
 * Process-wide singleton that accumulates a decimal amount and a tick count, each under its own
 * lock, and starts a ReportThread when enough has built up. addAmount and addTicks add to their
 * total and, when asked to, start a report if more than 43,200,000 ms passed since the last one,
 * or more than 5,000 ms passed and the total exceeds its limit: 100 for the amount, 30 for ticks.
 * drainAmount and drainTicks hand back a total and reset it to zero.
 */
package com.belvovio.viewer.internal.layout7;

import java.math.BigDecimal;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

final class UsageTracker {
    private static UsageTracker instance = new UsageTracker();
    private BigDecimal amount = BigDecimal.ZERO;
    private long ticks = 0L;
    private Lock ticksLock = new ReentrantLock();
    private Lock amountLock = new ReentrantLock();
    private long lastReportTime = 0L;
    private Lock reportLock = new ReentrantLock();
    private final BigDecimal threshold = new BigDecimal(100);
    long lastSeen = -1L;
    int pending = 0;
    Lock pendingLock = new ReentrantLock();
    long lastUpdate = -1L;
    Lock updateLock = new ReentrantLock();

    private UsageTracker() {
    }

    public static UsageTracker getInstance() {
        return instance;
    }

    private long getLastReportTime() {
        this.reportLock.lock();

        long time;
        try {
            time = this.lastReportTime;
        } finally {
            this.reportLock.unlock();
        }

        return time;
    }

    private void setLastReportTime(long time) {
        this.reportLock.lock();

        try {
            this.lastReportTime = time;
        } finally {
            this.reportLock.unlock();
        }

    }

    final void addValue(double value) {
        // BigDecimal(double) keeps the exact binary value of the double, and a report check is
        // always requested.
        this.addAmount(new BigDecimal(value), true);
    }

    final void addAmount(BigDecimal value, boolean report) {
        // Nothing is recorded while the reporter mode equals ByteConstants.primaryToken.
        if (UsageReporter.getMode() == ByteConstants.primaryToken) {
            ;
        } else {
            BigDecimal zero = BigDecimal.ZERO;
            this.amountLock.lock();

            BigDecimal total;
            try {
                this.amount = this.amount.add(value);
                total = this.amount;
            } finally {
                this.amountLock.unlock();
            }

            long elapsed;
            // lastReportTime starts at 0, so the first reporting call always qualifies. Example:
            // total 150 after 6,000 ms starts a thread; after 3,000 ms it does not.
            if (report && ((elapsed = System.currentTimeMillis() - this.getLastReportTime()) > 43200000L || elapsed > 5000L && total.compareTo(this.threshold) > 0)) {
                UsageTracker.ReportThread thread = new UsageTracker.ReportThread();
                thread.start();
                // The time is stored after the thread starts, so it marks when a report was
                // requested, not when it finished.
                this.setLastReportTime(System.currentTimeMillis());
            }

        }
    }

    final void addTicks(long count, boolean report) {
        if (UsageReporter.getMode() == ByteConstants.primaryToken) {
            ;
        } else {
            this.ticksLock.lock();

            long total;
            try {
                this.ticks += count;
                total = this.ticks;
            } finally {
                this.ticksLock.unlock();
            }

            long elapsed;
            if (report && ((elapsed = System.currentTimeMillis() - this.getLastReportTime()) > 43200000L || elapsed > 5000L && total > 30L)) {
                UsageTracker.ReportThread thread = new UsageTracker.ReportThread();
                thread.start();
                this.setLastReportTime(System.currentTimeMillis());
            }

        }
    }

    /**
     * Read and reset happen under one lock, so a concurrent addition lands in either this result
     * or the next.
     */
    final BigDecimal drainAmount() {
        this.amountLock.lock();

        BigDecimal result;
        try {
            result = this.amount;
            this.amount = BigDecimal.ZERO;
        } finally {
            this.amountLock.unlock();
        }

        return result;
    }

    final long drainTicks() {
        this.ticksLock.lock();

        long result;
        try {
            result = this.ticks;
            this.ticks = 0L;
        } finally {
            this.ticksLock.unlock();
        }

        return result;
    }

    final class ReportThread extends Thread {
        private ReportThread() {
        }

        public final void run() {
            UsageReporter reporter;
            // Sends only when a current reporter exists.
            if ((reporter = UsageReporter.getCurrent()) != null) {
                reporter.send();
            }

        }
    }
}
