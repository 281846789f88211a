/*
 * Sign helpers built on the arithmetic right shift.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

/**
 * 
 * Sign helpers for 32-bit integers.
 */
public final class MathUtil
{
    public static final int INT_BITS = 32;

    private MathUtil()
    {
    }

    public static int signMask(final int value)
    {
        // Gives -1 for negative values and 0 otherwise.
        return value >> 31;
    }

    public static int signOrOne(final int value)
    {
        // Gives -1 for negative values and 1 for zero or positive values.
        return value >> 31 | 0x1;
    }
}
