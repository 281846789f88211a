package com.belvovio.viewer.licensing;

import com.belvovio.viewer.logging.ViewerLogger;

/**
 * Reports the bytes processed under a metered licence to the log.
 */
public final class UsageReporter {
    private UsageReporter() {
    }

    /**
     * Reports processed bytes. Zero and negative counts are ignored.
     */
    public static void reportConsumption(long bytes) {
        if (bytes <= 0) {
            return;
        }
        ViewerLogger.trace("Metered consumption: {} bytes added.", bytes);
    }
}
