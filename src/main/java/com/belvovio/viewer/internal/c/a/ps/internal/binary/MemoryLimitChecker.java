package com.belvovio.viewer.internal.c.a.ps.internal.binary;

/**
 * Checks a required size against the configured limits.
 */
public final class MemoryLimitChecker {
    /**
     * Checks if the required size is allowed by limits and throws an error otherwise.
     *
     * @param requiredSize Required size.
     */
    public static void checkAllocation(long requiredSize) {
        // A limit of zero or less disables that check. Exceeding either enabled limit raises
        // OutOfMemoryError.
        if ((ImageMemoryLimit.getMaxPixelCount() > 0 && requiredSize > ImageMemoryLimit.getMaxPixelCount()) ||
                (MemoryLimits.getLimit() > 0 && requiredSize > MemoryLimits.getLimit())) {
            throw new OutOfMemoryError();
        }
    }

    private MemoryLimitChecker() {
    }
}
