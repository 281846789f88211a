/*
 * Integer helpers for rounded shifts, ceiling division and rounding up to a multiple.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpegcommon;

public class MathUtils
{
    /**
     * Adds half of 2^shift before shifting, so 5 with shift 1 gives 3. shift must be at least 1.
     */
    public static int roundShiftRight(int value, int shift)
    {
        return shiftRight(value + (1 << (shift - 1)), shift);
    }

    public static int ceilDivide(int value, int divider)
    {
        return (value + divider - 1)/divider;
    }

    public static int shiftRight(int value, int shift){
        return value>>shift;
    }

    /**
     * Rounds up to a multiple. Example: 13 and 8 give v=20, and 20 minus 20 % 8 is 16.
     */
    public static int roundUpToMultiple(int value, int multiple) {
        int v = value + multiple - 1;
        return v - v % multiple;
    }
}
