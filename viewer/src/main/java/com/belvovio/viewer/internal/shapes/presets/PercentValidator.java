package com.belvovio.viewer.internal.shapes.presets;

/**
 * Validator of the range which includes percent values.
 */
final class PercentValidator {
    /**
     * Validates a value.
     *
     * @param value The value.
     * @return The value, which is inside percent range (&gt;= 0.0 and &lt;=100.0) or not.
     */
    public static boolean isInPercentRange(double value) {
        if (value < 0) {
            return false;
        }

        if (value > 100.0) {
            return false;
        }

        return true;
    }
}
