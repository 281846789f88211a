/*
 * Compares floats with an absolute tolerance, 1e-6 by default or one given by the caller.
 */
package com.belvovio.viewer.internal.c.a.i.internal.helpers;

/**
 * Extra helper for dealing with float values.
 */
public final class FloatHelper {
    public static final float EPSILON = 1e-6f;

    private FloatHelper() {
    }

    public static boolean nearlyEqual(float a, float b) {
        // Two NaNs count as equal; otherwise the difference must be strictly below the tolerance.
        if (Float.isNaN(a) && Float.isNaN(b)) return true;
        return Math.abs(a - b) < EPSILON;
    }

    public static boolean nearlyEqual(float a, float b, float epsilon) {
        if (Float.isNaN(a) && Float.isNaN(b)) return true;
        return Math.abs(a - b) < epsilon;
    }

    public static int toBits(float value) {
        return Float.floatToIntBits(value);
    }
}
