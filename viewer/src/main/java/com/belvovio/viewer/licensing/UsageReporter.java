package com.belvovio.viewer.licensing;

import com.belvovio.viewer.logging.ViewerLogger;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Collects the bytes processed under a metered licence.
 */
public final class UsageReporter {
    private static final AtomicLong CONSUMED_BYTES = new AtomicLong();
    private static final AtomicLong REPORTS = new AtomicLong();

    private UsageReporter() {
    }

    /**
     * Adds processed bytes to the consumption.
     *
     * @param bytes the number of bytes; zero and negative values are ignored.
     */
    public static void reportConsumption(final long bytes) {
        if (bytes <= 0) {
            return;
        }
        CONSUMED_BYTES.addAndGet(bytes);
        REPORTS.incrementAndGet();
        ViewerLogger.trace("Metered consumption: {} bytes added.", bytes);
    }

    /**
     * Gets the bytes reported so far.
     *
     * @return the consumed bytes.
     */
    public static long getConsumedBytes() {
        return CONSUMED_BYTES.get();
    }

    /**
     * Gets the number of reports so far (one per document operation that processed bytes).
     *
     * @return the report count.
     */
    public static long getReportCount() {
        return REPORTS.get();
    }
}
