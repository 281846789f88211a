/*
 * Static array helpers: a backward search with argument checks, in-place reversal of object and
 * byte ranges, rank and per-dimension length queries that walk down through each level's first
 * element, and typed array creation that fills TypedBase component slots with new instances.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.net.runtime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.NullReferenceException2;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

@Deprecated
public final class ArrayUtils
{
    /**
     * Searches backwards from startIndex through count elements and returns the highest matching
     * index, or -1. With startIndex 4 and count 3 it checks indices 4, 3 and 2, and count 0 checks
     * nothing. An empty array returns -1 before the index checks, and count may not exceed
     * startIndex + 1, so the scan never goes below index 0.
     */
    public static int lastIndexOf(Object[] array, Object equalValue,
                                  int startIndex, int count)
    {
        if (array == null)
        {
            throw new ArgumentNullException2("array");
        }

        if (array.length == 0)
        {
            return -1;
        }

        if (startIndex < 0 || startIndex >= array.length)
        {
            throw new ArgumentOutOfRangeException2("startIndex");
        }

        if (count < 0 || count > startIndex + 1)
        {
            throw new ArgumentOutOfRangeException2("count");
        }

        int minIdx = startIndex - count + 1;
        for (int nIdx = startIndex; nIdx >= minIdx; --nIdx)
        {
            if (ObjectUtils.areEqual(equalValue, array[nIdx]))
            {
                return nIdx;
            }
        }

        return -1;
    }


    /**
     * Reverses count elements starting at startIndex in place, swapping from both ends toward the
     * middle: for indices 2 to 5 it swaps 2 with 5 and then 3 with 4. The bounds check subtracts
     * rather than adding startIndex and count, so the sum cannot overflow.
     */
    public static void reverse(Object[] array, int startIndex, int count)
    {
        if (array == null)
        {
            throw new ArgumentNullException2("array");
        }

        if (startIndex < 0 || count < 0)
        {
            throw new ArgumentOutOfRangeException2(startIndex < 0 ? "index"
                    : "length");
        }

        if (array.length - startIndex < count)
        {
            throw new ArgumentOutOfRangeException2("length");
        }

        int nLow = startIndex;
        int nHigh = startIndex + count - 1;
        while (nLow < nHigh)
        {
            Object nTemp = array[nLow];
            array[nLow] = array[nHigh];
            array[nHigh] = nTemp;

            ++nLow;
            --nHigh;
        }
    }

    public static void reverse(byte[] array)
    {
        ArrayUtils.reverse(array, 0, array.length);
    }

    public static void reverse(byte[] array, int startIndex, int count)
    {
        if (array == null)
        {
            throw new ArgumentNullException2("array");
        }

        if (startIndex < 0 || count < 0)
        {
            throw new ArgumentOutOfRangeException2(startIndex < 0 ? "index"
                    : "length");
        }

        if (array.length - startIndex < count)
        {
            throw new ArgumentOutOfRangeException2("length");
        }

        int nLow = startIndex;
        int nHigh = startIndex + count - 1;
        while (nLow < nHigh)
        {
            byte nTemp = array[nLow];
            array[nLow] = array[nHigh];
            array[nHigh] = nTemp;

            ++nLow;
            --nHigh;
        }
    }

    /**
     * Counts array levels by following component types: int[][] gives 2, and a non-array object
     * gives 0.
     */
    public static int getRank(Object array)
    {
        int rank = 0;
        Class<?> type = array.getClass();
        while (type.isArray())
        {
            rank++;
            type = type.getComponentType();
        }
        return rank;
    }

    /**
     * Descends dimension levels by always taking element 0, then returns the last index of the
     * array it reaches. For new int[3][5], dimension 1 gives 4. In a jagged array only the first
     * sub-array is measured, and a null element on the way gives -1.
     */
    public static int getDimensionLastIndex(Object array, int dimension)
    {

        if (array == null)
        {
            throw new NullReferenceException2("array is null");
        }

        if (dimension < 0 || getRank(array) - 1 < dimension)
        {
            throw new ArgumentException2("invalid dimension");
        }

        for (int i = 0; i < dimension; i++)
        {
            array = Array.get(array, 0);
            if (array == null)
            {
                return -1;
            }
        }

        return Array.getLength(array) - 1;
    }

    /**
     * Adds 1 to the last index, so a null sub-array on the path gives 0.
     */
    public static int getDimensionLength(Object array, int dimension)
    {
        if (array == null)
        {
            throw new NullReferenceException2("array is null");
        }

        return getDimensionLastIndex(array, dimension) + 1;
    }

    /**
     * Creates an array of componentType. When the type is TypedBase or a subclass, each slot is
     * filled through its public no-argument constructor, and any reflection failure is rethrown
     * wrapped in a RuntimeException.
     */
    public static <T> T[] newArray(Class<T> componentType, int size)
    {
        boolean isTypedBase = TypedBase.class.isAssignableFrom(componentType);
        T[] array = (T[]) Array.newInstance(componentType, size);
        if (isTypedBase)
        {
            try
            {
                Constructor<T> constructor = componentType.getConstructor();
                for (int idx = 0; idx < array.length; idx++)
                {
                    array[idx] = constructor.newInstance();
                }
            }
            catch (Exception ex)
            {
                throw new RuntimeException(ex);
            }
        }
        return array;
    }
}
