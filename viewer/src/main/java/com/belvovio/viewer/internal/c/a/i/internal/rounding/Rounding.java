/*
 * Ceiling-division and round-up-to-multiple helpers that take long inputs and cast each result to
 * int at the end.
 */
package com.belvovio.viewer.internal.c.a.i.internal.rounding;

public final class Rounding {
    private Rounding() {
    }

    public static int ceilDiv(long value, long divisor) {
        // For positive inputs, (10 + 4 - 1) / 4 = 3; a zero divisor throws ArithmeticException,
        // and results above the int range wrap when cast.
        return (int) ((value + divisor - 1) / divisor);
    }

    public static int ceilDivide(long dividend, long divisor) {
        return (int) ((dividend + divisor - 1) / divisor);
    }

    public static int roundUpLength(long length, long power2Size) {
        // Rounds up to the next multiple: a length of 10 with size 4 gives 3 * 4 = 12.
        return (int) (ceilDiv(length, power2Size) * power2Size);
    }

    public static int roundUpSize(long size, long power2Size) {
        return (int) (ceilDivide(size, power2Size) * power2Size);
    }

    public static int ceilDivCount2D(long xSize, long ySize, long xStrip, long yStrip) {
        // Counts the cells of a grid: a 100 by 50 area in 16 by 16 blocks gives 7 * 4 = 28.
        return ceilDiv(xSize, xStrip) * ceilDivide(ySize, yStrip);
    }
}
