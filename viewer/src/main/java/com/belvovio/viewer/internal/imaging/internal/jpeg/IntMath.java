package com.belvovio.viewer.internal.imaging.internal.jpeg;

/**
 * Support for integer numbers manipulations.
 */
public final class IntMath {
    /**
     * Adds 2^(n-1) to value, then arithmetically shifts it to the right
     *
     * @param value A value to shift
     * @param n     A number of bits to shift
     * @return a shifted value
     */
    public static int roundedShiftRight(int value, int n) {
        // n must be at least 1. With n = 0, 1 << -1 becomes Integer.MIN_VALUE. Example: (5, 1)
        // gives 3, and (-5, 1) gives -2. The sum can overflow when value is near
        // Integer.MAX_VALUE.
        return (value + (1 << (n - 1))) >> n;
    }

    /**
     * Divides value by multiple, rounding up
     *
     * @param value    A divisive number
     * @param multiple A number to divide by
     * @return a ceil resulting value
     */
    public static int ceilDivide(int value, int multiple) {
        // Assumes value >= 0 and multiple > 0. Example: (10, 4) gives 3. The sum overflows when
        // value + multiple - 1 exceeds Integer.MAX_VALUE.
        return (value + multiple - 1) / multiple;
    }

    /**
     * Arithmetically shifts value to the right
     *
     * @param value A value component to shift
     * @param shift A shift measured in bits
     * @return a shifted value
     */
    public static int shiftRight(int value, int shift) {
        // Keeps the sign, so -8 shifted by 1 gives -4.
        return value >> shift;
    }

    /**
     * Rounds value up to the nearest multiple of multiple
     *
     * @param value    A value to round
     * @param multiple A number whose multiple is returned
     * @return a resulting value
     */
    public static int roundUpToMultiple(int value, int multiple) {
        // Assumes value >= 0 and multiple > 0. Example: (10, 4) becomes 13, then 13 - 1 = 12.
        value += multiple - 1;
        return value - value % multiple;
    }

    private IntMath() {
    }
}
