/*
 * Collects the pending usage amount and count for the metered license and decides when to start a
 * background report through Metered2.reportConsumption. Each total sits in a one-element array
 * guarded by its own lock. reportConsumption drains both with takeAmount and takeCount, and adds
 * them back with checkLimit false when they were not sent. The same object holds blockStartTime,
 * the 500 grace timer guarded by lock, which Metered2 reads and writes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DateTime;

import java.math.BigDecimal;
import java.util.concurrent.locks.ReentrantLock;

public class MeteredAccumulator {

    private static final MeteredAccumulator instance = new MeteredAccumulator();

    /**
     * One-element arrays serve as mutable holders; pendingAmount is guarded by amountLock and
     * pendingCount by countLock.
     */
    private final BigDecimal[] pendingAmount = new BigDecimal[]{BigDecimal.ZERO};
    private final long[] pendingCount = new long[1];
    private final Object countLock = new Object();
    private final Object amountLock = new Object();

    /** 上次数据上报的时间戳——由timeLock保护 */
    private final long[] lastReportTime = new long[1];
    private final Object timeLock = new Object();

    /** 金额超过此阈值且超过MIN_REPORT_INTERVAL时触发上报 */
    private static final BigDecimal AMOUNT_THRESHOLD = new BigDecimal(100);
    /** 最小上报间隔，避免频繁上报 */
    private static final long MIN_REPORT_INTERVAL = 5 * 10000000;
    /** 最大强制上报间隔，即使金额未超阈值也强制上报 */
    private static final long MAX_REPORT_INTERVAL = 432000000000L;
    /** 计数超过此阈值且超过MIN_REPORT_INTERVAL时也触发上报 */
    private static final int COUNT_THRESHOLD = 30;
    /** 开始时间，-1表示未设置 */
    long[] startTime = new long[1];
    /** 服务器返回500时记录的起始时间，-1表示未设置 */
    long[] blockStartTime = new long[1];
    /**
     * Guards blockStartTime; Metered2 holds it around every read and write of that array.
     */
    final ReentrantLock lock = new ReentrantLock();
    /**
     * Metered2 compares this against the time elapsed since blockStartTime.
     */
    public static final long BLOCK_DURATION = 864000000000L;

    public static MeteredAccumulator getInstance() {
        return instance;
    }

    /**
     * -1 marks both times as unset. lastReportTime starts at zero, so the first elapsed value is
     * the full current tick count.
     */
    private MeteredAccumulator() {
        this.startTime[0] = -1L;
        this.blockStartTime[0] = -1L;
    }

    /** 获取上次报告时间（线程安全） */
    private long getLastReportTime() {
        synchronized (timeLock) {
            return lastReportTime[0];
        }
    }

    /** 设置上次报告时间（线程安全） */
    private void setLastReportTime(long value) {
        synchronized (timeLock) {
            lastReportTime[0] = value;
        }
    }

    /**
     * BigDecimal.valueOf uses the double's string form, so 0.1 is added as exactly 0.1.
     */
    public final void addAmount(double value) {
        addAmountChecked(BigDecimal.valueOf(value), true);
    }

    public final void addCount(long value) {
        addCountChecked(value, true);
    }

    /**
     * Nothing is recorded while getLicenseType reports Evaluation. With checkLimit, a report
     * thread starts when the elapsed time exceeds MAX_REPORT_INTERVAL, or exceeds
     * MIN_REPORT_INTERVAL while the count is above COUNT_THRESHOLD. Example: a count of 31
     * qualifies, 30 does not.
     */
    public final void addCountChecked(long value, boolean checkLimit) {
        LicenseType licenseType = Metered2.getLicenseType();
        if (licenseType == LicenseType.Evaluation) {
            return;
        }
        long currentCount;
        synchronized (countLock) {
            pendingCount[0] += value;
            currentCount = pendingCount[0];
        }
        if (checkLimit) {
            boolean shouldReport = false;
            long elapsed = DateTime.getNow().getTicks() - getLastReportTime();
            // 先检查MAX_REPORT_INTERVAL（独立条件，不受MIN_REPORT_INTERVAL约束）
            // 再检查MIN_REPORT_INTERVAL+计数阈值
            if (elapsed > MAX_REPORT_INTERVAL ||
                    elapsed > MIN_REPORT_INTERVAL &&
                            currentCount > COUNT_THRESHOLD) {
                shouldReport = true;
            }
            if (shouldReport) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Metered2.getInstance().reportConsumption();
                    }
                }).start();
                // Set right after the thread starts, not when the report ends, so the next check
                // measures from this attempt.
                setLastReportTime(DateTime.getNow().getTicks());
            }
        }
    }

    /**
     * Same rules as addCountChecked, with AMOUNT_THRESHOLD applied to the pending amount: 100.5
     * qualifies, exactly 100 does not.
     */
    public final void addAmountChecked(BigDecimal value, boolean checkLimit) {
        LicenseType licenseType = Metered2.getLicenseType();
        if (licenseType == LicenseType.Evaluation) {
            return;
        }
        BigDecimal currentAmount;
        synchronized (amountLock) {
            pendingAmount[0] = pendingAmount[0].add(value);
            currentAmount = pendingAmount[0];
        }
        if (checkLimit) {
            boolean shouldReport = false;
            long elapsed = DateTime.getNow().getTicks() - getLastReportTime();
            // 先检查MAX_REPORT_INTERVAL（独立条件，不受MIN_REPORT_INTERVAL约束）
            // 再检查MIN_REPORT_INTERVAL+金额阈值
            if (elapsed > MAX_REPORT_INTERVAL ||
                    elapsed > MIN_REPORT_INTERVAL &&
                    currentAmount.compareTo(AMOUNT_THRESHOLD) > 0) {
                shouldReport = true;
            }
            if (shouldReport) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Metered2.getInstance().reportConsumption();
                    }
                }).start();
                setLastReportTime(DateTime.getNow().getTicks());
            }
        }
    }

    /**
     * Reads and zeroes under one lock, so an amount added concurrently lands either in this result
     * or in the next one.
     */
    public final BigDecimal takeAmount() {
        BigDecimal current;
        synchronized (amountLock) {
            current = pendingAmount[0];
            pendingAmount[0] = BigDecimal.ZERO;
        }
        return current;
    }

    public final long takeCount() {
        long current;
        synchronized (countLock) {
            current = pendingCount[0];
            pendingCount[0] = 0;
        }
        return current;
    }

    /**
     * Returns the pending amount without clearing it; tryReport uses it to decide whether to
     * report.
     */
    protected final BigDecimal getAmount() {
        return pendingAmount[0];
    }

}
