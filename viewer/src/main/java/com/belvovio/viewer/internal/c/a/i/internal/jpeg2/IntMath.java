/*
 * Static integer helpers for rounded and plain right shifts, ceiling division and rounding up to a
 * multiple.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg2;

public final class IntMath {
    private IntMath() {
        // Utility class
    }

    /**
     * Adds half of 2^bits before shifting, so 5 with bits 1 gives 3. bits must be at least 1,
     * because Java takes a shift count of -1 as 31.
     */
    public static int shiftRightRounded(int value, int bits) {
        return (value + (1 << (bits - 1))) >> bits;
    }

    /**
     * Ceiling division for positive operands; for example, 10 and 8 give 2.
     */
    public static int divideRoundUp(int dividend, int divisor) {
        return (dividend + divisor - 1) / divisor;
    }

    /**
     * Arithmetic shift, which floors negative values: -5 shifted by 1 is -3.
     */
    public static int shiftRight(int value, int bits) {
        return value >> bits;
    }

    /**
     * Rounds up to the next multiple; for example, 10 with alignment 8 gives 16, and 16 stays 16.
     */
    public static int alignUp(int value, int alignment) {
        int temp = value + (alignment - 1);
        return temp - (temp % alignment);
    }
}
