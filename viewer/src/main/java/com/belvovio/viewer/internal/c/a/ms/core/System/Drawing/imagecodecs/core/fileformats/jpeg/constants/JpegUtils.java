/*
 * Integer helpers for fixed-point rounding and block alignment, for non-negative inputs:
 * descale(300, 4) = (300 + 8) >> 4 = 19, divRoundUp(17, 8) = 3 and roundUp(17, 8) = 24.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants;

/**
 * Class contains a set of utilities to work with jpeg
 */
public class JpegUtils {
    public static int descale(int x, int n) {
        return rightShift(x + (1 << (n - 1)), n);
    }

    public static int divRoundUp(int a, int b) {
        return (a + b - 1) / b;
    }

    public static int rightShift(int x, int shift) {
        return x >> shift;
    }

    public static int roundUp(int a, int b) {
        a += b - 1;
        return a - (a % b);
    }
}
