/*
 * Integer rounding and shifting helpers with no state.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg3;

public class MathUtils {
    public static int ceilDiv(int a, int b) {
        // Rounds up for positive a and b: ceilDiv(10, 4) computes 13 / 4 = 3.
        return (a + b - 1) / b;
    }

    public static int shiftRight(int value, int n) {
        return value >> n;
    }

    public static int roundUpToMultiple(int value, int block) {
        int tmp = value + (block - 1);
        // For roundUpToMultiple(10, 8), tmp is 17 and 17 - 1 gives 16.
        return tmp - (tmp % block);
    }
}
