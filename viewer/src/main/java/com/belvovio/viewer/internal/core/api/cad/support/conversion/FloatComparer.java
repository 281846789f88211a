package com.belvovio.viewer.internal.core.api.cad.support.conversion;

/**
 * Compares floats using epsilon.
 */
public final class FloatComparer {
    /**
     * Nearly equals.
     * @param valueA First value.
     * @param valueB Second value.
     * @return True if the values are considered nearly equal. Otherwise false.
     */
    public static boolean nearlyEqual(float valueA, float valueB) {
        // The tolerance is absolute: from 16 upward, adjacent floats already differ by more than
        // it, so only identical values match there.
        final float epsilon = 0.000001f;

        //NAN == NAN should return true based on the comparison rules.
        if(Float.isNaN(valueA) && Float.isNaN(valueB))
        {
            return true;
        }

        // A NaN against a number compares false. Two equal infinities also compare false, since
        // their difference is NaN.
        return Math.abs(valueA - valueB) < epsilon;
    }
}
