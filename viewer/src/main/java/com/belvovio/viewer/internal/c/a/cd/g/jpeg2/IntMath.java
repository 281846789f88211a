/*
 * Integer helpers for shifts, ceiling division and rounding up to a multiple; for example,
 * alignUp(10, 8) computes 17 - 17 % 8 = 16.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg2;

public final class IntMath {

    public static int roundShift(int number, int shift) {
        // Adds half the divisor first, so roundShift(5, 1) = 3; shift must be at least 1.
        return (number + (1 << (shift - 1))) >> shift;
    }

    public static int ceilDiv(int n, int k) {
        return (n + k - 1) / k;
    }

    public static int shiftRight(int number, int shift) {
        return number >> shift;
    }

    public static int alignUp(int n, int alignment) {
        int alignedValue = n + (alignment - 1);
        alignedValue -= alignedValue % alignment;
        return alignedValue;
    }
}
