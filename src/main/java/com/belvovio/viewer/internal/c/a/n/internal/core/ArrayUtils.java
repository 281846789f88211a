/*
 * Static helpers for primitive arrays: the copy and clone methods each return a fresh array of the
 * same length holding the same elements, or null when given null, and the clear methods zero a
 * range of an existing array in place. The copies never share storage with their input, so writes
 * to a result leave the source untouched. The clear methods check all arguments before touching
 * any element, so a rejected call leaves the array unchanged.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.IndexOutOfRangeException;

public class ArrayUtils
{
    /**
     * Null maps to null rather than an exception; an empty input gives a new empty array.
     */
    public static byte[] copyBytes(byte[] array)
        {
            byte[] result = null;
            if (array != null)
            {
                result = new byte[array.length];
                System.arraycopy(array, 0, result, 0, array.length);
            }
            return result;
        }

    public static short[] copyShorts(short[] array)
        {
            short[] result = null;
            if (array != null)
            {
                result = new short[array.length];
                System.arraycopy(array, 0, result, 0, array.length);
            }
            return result;
        }

    public static int[] copyInts(int[] array)
        {
            int[] result = null;
            if (array != null)
            {
                result = new int[array.length];
                System.arraycopy(array, 0, result, 0, array.length);
            }
            return result;
        }

    /**
     * Same behaviour as copyInts: a new array of equal length filled by System.arraycopy, or null
     * for null.
     */
    public static int[] cloneInts(int[] array)
        {
            int[] result = null;
            if (array != null)
            {
                result = new int[array.length];
                System.arraycopy(array, 0, result, 0, array.length);
            }
            return result;
        }

    public static long[] copyLongs(long[] array)
        {
            long[] result = null;
            if (array != null)
            {
                result = new long[array.length];
                System.arraycopy(array, 0, result, 0, array.length);
            }
            return result;
        }

    /**
     * Same behaviour as copyBytes: null in gives null out, otherwise an independent copy.
     */
    public static byte[] cloneBytes(byte[] array)
        {
            byte[] result = null;
            if (array != null)
            {
                result = new byte[array.length];
                System.arraycopy(array, 0, result, 0, array.length);
            }
            return result;
        }

    public static float[] copyFloats(float[] array)
        {
            float[] result = null;
            if (array != null)
            {
                result = new float[array.length];
                System.arraycopy(array, 0, result, 0, array.length);
            }
            return result;
        }

    public static double[] copyDoubles(double[] array)
        {
            double[] result = null;
            if (array != null)
            {
                result = new double[array.length];
                System.arraycopy(array, 0, result, 0, array.length);
            }
            return result;
        }

    /**
     * A negative count makes the array creation throw NegativeArraySizeException; zero gives an
     * empty array.
     */
    public static int[] newIntArray(int count)
        {
            return new int[count];
        }

    /**
     * Zeroes count elements starting at index. The range check is written as index > length -
     * count rather than index + count > length so that the sum cannot overflow; for length 10,
     * index 8 and count 3 it compares 8 > 7 and throws. Count 0 with index equal to the length
     * passes and writes nothing.
     */
    public static void clearBytes(byte[] array, int index, int count)
        {
            if (array == null)
            {
                throw new ArgumentNullException("array");
            }
            if (count < 0)
            {
                throw new IndexOutOfRangeException("Non-negative number required.");
            }
            if (index > array.length - count)
            {
                throw new IndexOutOfRangeException("index + length > size");
            }
            // The guard above keeps index + count at most the array length, so this loop bound
            // cannot overflow.
            for (int i = index; i < index + count; ++i)
            {
                array[i] = 0;
            }
        }

    /**
     * Int version of clearBytes with the same checks, messages and order of checks.
     */
    public static void clearInts(int[] array, int index, int count)
        {
            if (array == null)
            {
                throw new ArgumentNullException("array");
            }
            if (count < 0)
            {
                throw new IndexOutOfRangeException("Non-negative number required.");
            }
            if (index > array.length - count)
            {
                throw new IndexOutOfRangeException("index + length > size");
            }
            for (int i = index; i < index + count; ++i)
            {
                array[i] = 0;
            }
        }

    /**
     * Long version of clearBytes with the same checks, messages and order of checks.
     */
    public static void clearLongs(long[] array, int index, int count)
        {
            if (array == null)
            {
                throw new ArgumentNullException("array");
            }
            if (count < 0)
            {
                throw new IndexOutOfRangeException("Non-negative number required.");
            }
            if (index > array.length - count)
            {
                throw new IndexOutOfRangeException("index + length > size");
            }
            for (int i = index; i < index + count; ++i)
            {
                array[i] = 0;
            }
        }
}
