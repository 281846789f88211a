package com.belvovio.viewer.licensing;

import com.belvovio.viewer.logging.ViewerLogger;

/**
 * Reports the bytes processed under a metered licence to the log.
 */
public final class UsageReporter {
    private UsageReporter() {
    }

    /**
     * Reports processed bytes.
     *
     * @param bytes the number of bytes; zero and negative values are ignored.
     */
    public static void reportConsumption(final long bytes) {
        if (bytes <= 0) {
            return;
        }
        ViewerLogger.trace("Metered consumption: {} bytes added.", bytes);
    }
}
