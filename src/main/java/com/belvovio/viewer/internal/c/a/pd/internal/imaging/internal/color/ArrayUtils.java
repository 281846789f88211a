/*
 * Static helpers for primitive arrays: element-by-element equality checks, validation of an offset
 * and count inside a buffer, and copying that tolerates null. The validators build on one another:
 * validateBuffer passes fixed parameter names to validateBufferArgs, which calls checkNotNull and
 * checkNonNegative before testing the bounds. No state is kept, so the methods are independent and
 * can be called in any order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

public class ArrayUtils {
    /**
     * A null array counts as length zero, so null and an empty array compare equal. Otherwise the
     * lengths must match and each element must match at the same index, and the loop stops at the
     * first difference.
     */
    public static boolean arraysEqual(byte[] src, byte[] dest) {
        int countBytes1 = src == null ? 0 : src.length;
        int countBytes2 = dest == null ? 0 : dest.length;
        if (countBytes1 != countBytes2)
            return false;

        if (countBytes1 > 0) {
            for (int i = 0; i < src.length; i++) {
                if (src[i] != dest[i])
                    return false;
            }
        }

        return true;
    }

    /**
     * Uses primitive != on floats, so NaN never equals NaN and 0.0f equals -0.0f; null is handled
     * as in the byte version.
     */
    public static boolean arraysEqual(float[] src, float[] dest) {
        int countBytes1 = src == null ? 0 : src.length;
        int countBytes2 = dest == null ? 0 : dest.length;
        if (countBytes1 != countBytes2)
            return false;

        if (countBytes1 > 0) {
            for (int i = 0; i < src.length; i++) {
                if (src[i] != dest[i])
                    return false;
            }
        }

        return true;
    }

    public static boolean arraysEqual(int[] src, int[] dest) {
        int countBytes1 = src == null ? 0 : src.length;
        int countBytes2 = dest == null ? 0 : dest.length;
        if (countBytes1 != countBytes2)
            return false;

        if (countBytes1 > 0) {
            for (int i = 0; i < src.length; i++) {
                if (src[i] != dest[i])
                    return false;
            }
        }

        return true;
    }

    /**
     * Reports failures under the parameter names array, offset and count.
     */
    public static void validateBuffer(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils array, int offset, int count) {
        validateBufferArgs(array, offset, count, "array", "offset", "count");
    }

    /**
     * Checks run in a fixed order: null array, negative count, negative offset, then the two
     * bounds tests, so the first broken rule decides the exception. Example with length 10: offset
     * 4 and count 7 fail the end test because 11 exceeds 10, while offset 10 and count 0 fail the
     * start test.
     */
    public static void validateBufferArgs(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils array, int offset, int count, String arrayName, String offsetName, String countName) {
        checkNotNull(array, arrayName);
        checkNonNegative(count, countName);
        checkNonNegative(offset, offsetName);
        // An offset at or past the end is rejected unless it is zero, which lets offset 0 pass on
        // an empty array.
        if (array.length() <= offset && offset != 0)
            throw new ArgumentOutOfRangeException(offsetName, "The specified starting offset lies outside of the array bounds.");
        if (array.length() < offset + count)
            throw new ArgumentOutOfRangeException(countName, "The specified ending offset lies outside of the array bounds.");
    }

    /**
     * Zero is accepted; only negative values throw.
     */
    public static void checkNonNegative(int value, String name) {
        if (value < 0)
            throw new ArgumentOutOfRangeException(name, "Non-negative number required.");
    }

    public static void checkNonNegative(long value, String name) {
        if (value < 0)
            throw new ArgumentOutOfRangeException(name, "Non-negative number required.");
    }

    public static void checkNotNull(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils value, String name) {
        if (value == null)
            throw new ArgumentNullException(name);
    }

    /**
     * Returns null for null input; otherwise returns a new array of the same length with the same
     * values, so later writes to either array leave the other unchanged.
     */
    public static byte[] copyBytes(byte[] values) {
        byte[] result = null;
        if (values != null) {
            result = new byte[values.length];
            System.arraycopy(values, 0, result, 0, values.length);
        }

        return result;
    }

    public static short[] copyShorts(short[] values) {
        short[] result = null;
        if (values != null) {
            result = new short[values.length];
            System.arraycopy(values, 0, result, 0, values.length);
        }

        return result;
    }

    public static int[] copyIntArray(int[] values) {
        int[] result = null;
        if (values != null) {
            result = new int[values.length];
            System.arraycopy(values, 0, result, 0, values.length);
        }

        return result;
    }

    /**
     * Behaves exactly like copyIntArray.
     */
    public static int[] duplicateIntArray(int[] values) {
        int[] result = null;
        if (values != null) {
            result = new int[values.length];
            System.arraycopy(values, 0, result, 0, values.length);
        }

        return result;
    }

    public static long[] copyLongs(long[] values) {
        long[] result = null;
        if (values != null) {
            result = new long[values.length];
            System.arraycopy(values, 0, result, 0, values.length);
        }

        return result;
    }

    /**
     * Behaves exactly like copyBytes.
     */
    public static byte[] duplicateBytes(byte[] values) {
        byte[] result = null;
        if (values != null) {
            result = new byte[values.length];
            System.arraycopy(values, 0, result, 0, values.length);
        }

        return result;
    }

    public static float[] copyFloats(float[] values) {
        float[] result = null;
        if (values != null) {
            result = new float[values.length];
            System.arraycopy(values, 0, result, 0, values.length);
        }

        return result;
    }

    public static double[] copyDoubles(double[] values) {
        double[] result = null;
        if (values != null) {
            result = new double[values.length];
            System.arraycopy(values, 0, result, 0, values.length);
        }

        return result;
    }
}
