package com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg;

/**
 * Common integer math helpers.
 */
public final class IntMath {
    /**
     * Divides a value by 2^{@code power}, rounding to the nearest integer.
     */
    public static int roundShift(int value, int power) {
        // power must be at least 1. Example: roundShift(5, 1) = (5 + 1) >> 1 = 3.
        return (value + (1 << (power - 1))) >> power;
    }

    /**
     * Divides with ceiling rounding: (value + divisor - 1) / divisor.
     */
    public static int divideRoundUp(int value, int divisor) {
        // Example: divideRoundUp(10, 4) = 13 / 4 = 3.
        return (value + divisor - 1) / divisor;
    }

    /**
     * Right-shifts with explicit power naming.
     */
    public static int shiftRight(int value, int power) {
        return value >> power;
    }

    /**
     * Rounds up value to nearest multiple of {@code divisor}.
     */
    public static int alignUp(int value, int divisor) {
        int t = value + divisor - 1;
        // Example: alignUp(10, 4): t = 13, and 13 - 1 = 12.
        return t - (t % divisor);
    }

    private IntMath() {
    }
}
