/*
 * Compares floats within an absolute tolerance, treating two NaNs as equal, and exposes the raw
 * bit pattern of a float.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers;

public final class FloatUtils {

    public static final float EPSILON = (float) 0.000001;

    private FloatUtils() {
    }

    /**
     * Uses a strict comparison with EPSILON, so 1.0f and 1.0000005f compare equal, while a
     * difference of exactly EPSILON does not.
     */
    public static boolean approxEquals(float f1, float f2) {
        if (Float.isNaN(f1) && Float.isNaN(f2)) {
            return true;
        }

        return Math.abs(f1 - f2) < EPSILON;
    }

      public static boolean approxEqualsWithTolerance(float f1, float f2, float tolerance) {
        if (Float.isNaN(f1) && Float.isNaN(f2)) {
            return true;
        }

        return Math.abs(f1 - f2) < tolerance;
    }

    /**
     * Float.floatToIntBits maps every NaN to one canonical pattern, so all NaNs give the same int.
     */
    public static int toIntBits(float value) {
        return Float.floatToIntBits(value);
    }
}
