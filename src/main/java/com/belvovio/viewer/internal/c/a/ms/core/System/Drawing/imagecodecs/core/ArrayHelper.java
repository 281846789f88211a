/*
 * Static helpers for array work in the image codecs. They cover element-wise equality on boxed
 * Array wrappers, argument checks for offset and length ranges, null-safe whole-array copies for
 * each primitive type, and zeroing a slice of a byte, int or long array. The checks throw the
 * ported argument exceptions with the parameter names passed in, and the shorter
 * validateArrayOffsets overload supplies default names. No state is kept between calls.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.viewer.internal.shaded.netport.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.netport.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.netport.ms.System.Array;
import com.belvovio.viewer.internal.shaded.netport.ms.System.IndexOutOfRangeException;

public class ArrayHelper {
    /**
     * A null array counts as length 0, so null and an empty array compare equal. Elements are
     * compared with equals. Two null elements at the same index match, but a null against a
     * non-null element does not.
     */
    public static boolean areArraysEqual(Array arr1, Array arr2) {
        int arr1Len = arr1 == null ? 0 : arr1.getLength();
        int arr2Len = arr2 == null ? 0 : arr2.getLength();

        if (arr1Len != arr2Len)
            return false;

        if (arr1Len > 0) {
            for (int i = 0; i < arr1Len; i++) {
                Object obj1 = arr1.getValue(i);
                Object obj2 = arr2.getValue(i);

                // Reached only when at least one element is non-null. Both must be non-null and
                // equal for the loop to continue.
                if ((obj1 != null) || (obj2 != null)) {
                    if ((obj1 != null) && (obj2 != null)) {
                        if (!obj1.equals(obj2))
                            return false;
                    } else
                        return false;
                }
            }
        }

        return true;
    }


    /**
     * Uses the default names array, offset and count in any exception.
     */
    public static void validateArrayOffsets(Array array, int offset, int length) {
        validateArrayOffsets(array, offset, length, "array", "offset", "count");
    }


    /**
     * The checks run in the order null, length, offset, then bounds, so the first rule that fails
     * decides which exception and name the caller sees.
     */
    public static void validateArrayOffsets(Array array, int offset, int length, String arrayParamName, String offsetParamName, String lengthParamName) {
        validateArrayNotNull(array, arrayParamName);
        ArrayHelper.validateParameterIsPositive(length, lengthParamName);
        ArrayHelper.validateParameterIsPositive(offset, offsetParamName);
        // An offset equal to the array length is allowed only when it is zero, so an empty array
        // passes with offset 0 and length 0. For a length-5 array, offset 5 throws here.
        if ((array.getLength() <= offset) && (offset != 0))
            throw new ArgumentOutOfRangeException(offsetParamName,
                    "The specified starting offset lies outside of the array bounds.");

        // The end must not pass the array. With length 10, offset 8 and count 3, the end is 11,
        // which is greater than 10, so this throws.
        if (array.getLength() < offset + length)
            throw new ArgumentOutOfRangeException(lengthParamName,
                    "The specified ending offset lies outside of the array bounds.");
    }


    /**
     * Zero passes; only negative values are rejected.
     */
    public static void validateParameterIsPositive(int parameter, String parameterName) {
        if (parameter < 0)
            throw new ArgumentOutOfRangeException(parameterName, "Non-negative number required.");
    }

    public static void validateParameterIsPositive(long parameter, String parameterName) {
        if (parameter < 0)
            throw new ArgumentOutOfRangeException(parameterName, "Non-negative number required.");
    }


    public static void validateArrayNotNull(Array array, String parameterName) {
        if (array == null)
            throw new ArgumentNullException(parameterName);
    }

    /**
     * Returns a new array with the same contents, or null for null. The copy methods below follow
     * the same pattern for their element types.
     */
    public static byte[] copyByte(byte[] source) {
        byte[] result = null;
        if (source != null) {
            result = new byte[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }


    public static short[] copyInt16(short[] source) {
        short[] result = null;
        if (source != null) {
            result = new short[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }

    public static int[] copyUInt16(int[] source) {
        int[] result = null;
        if (source != null) {
            result = new int[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }


    public static int[] copyInt32(int[] source) {
        int[] result = null;
        if (source != null) {
            result = new int[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }

    public static long[] copyUInt32(long[] source) {
        long[] result = null;
        if (source != null) {
            result = new long[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }


    public static byte[] copySByte(byte[] source) {
        byte[] result = null;
        if (source != null) {
            result = new byte[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }


    public static float[] copySingle(float[] source) {
        float[] result = null;
        if (source != null) {
            result = new float[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }


    public static double[] copyDouble(double[] source) {
        double[] result = null;
        if (source != null) {
            result = new double[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }


    /**
     * Returns a zero-filled int array of length colorsCount. A negative count throws
     * NegativeArraySizeException.
     */
    public static int[] getColors(int colorsCount) {
        return new int[colorsCount];
    }


    /**
     * Zeroes count elements starting at offset, and a count of 0 changes nothing. The int and long
     * overloads below apply the same checks.
     */
    public static void clear(byte[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new ArgumentNullException("array");
        }

        if (count < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        // Compares the offset with the length minus count. For length 10, offset 8 and count 3, 8
        // is greater than 7, so this throws.
        if (offset > (buffer.length - count)) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        for (int i = offset; i < offset + count; i++) {
            buffer[i] = 0;
        }
    }


    public static void clear(int[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new ArgumentNullException("array");
        }

        if (count < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        if (offset > (buffer.length - count)) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        for (int i = offset; i < offset + count; i++) {
            buffer[i] = 0;
        }
    }

    public static void clear(long[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new ArgumentNullException("array");
        }

        if (count < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        if (offset > (buffer.length - count)) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        for (int i = offset; i < offset + count; i++) {
            buffer[i] = 0;
        }
    }
}
