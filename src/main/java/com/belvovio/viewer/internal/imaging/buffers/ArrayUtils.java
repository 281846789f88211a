/*
 * Zero-fills ranges of byte, int and long arrays after checking the range, and copies byte or int
 * data with System.arraycopy, the int variant taking its positions and length in bytes.
 */
package com.belvovio.viewer.internal.imaging.buffers;

import com.belvovio.viewer.internal.shaded.vendor.media.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.vendor.media.system.exceptions.ArgumentOutOfRangeException;

public class ArrayUtils
{
    public static int[] newIntArray(final int length)
    {
        return new int[length];
    }

    /**
     * Sets count elements starting at offset to zero; the int and long overloads below use the
     * same checks and loop.
     */
    public static void clear(final byte[] array, final int offset, final int count)
    {
        if (array == null)
            throw new ArgumentNullException("array");
        if (count < 0)
            throw new ArgumentOutOfRangeException("Non-negative number required.");
        // Comparing offset with length minus count cannot overflow the way offset plus count
        // could; with a 10-element array, offset 8 and count 3 gives 8 > 7 and throws, while count
        // 0 passes for offsets up to 10.
        if (offset > array.length - count)
            throw new ArgumentOutOfRangeException("index + length > size");
        for (int i = offset; i < offset + count; i++)
        {
            array[i] = 0;
        }
    }

    public static void clear(final int[] array, final int offset, final int count)
    {
        if (array == null)
            throw new ArgumentNullException("array");
        if (count < 0)
            throw new ArgumentOutOfRangeException("Non-negative number required.");
        if (offset > array.length - count)
            throw new ArgumentOutOfRangeException("index + length > size");
        for (int i = offset; i < offset + count; i++)
        {
            array[i] = 0;
        }
    }

    public static void clear(final long[] array, final int offset, final int count)
    {
        if (array == null)
            throw new ArgumentNullException("array");
        if (count < 0)
            throw new ArgumentOutOfRangeException("Non-negative number required.");
        if (offset > array.length - count)
            throw new ArgumentOutOfRangeException("index + length > size");
        for (int i = offset; i < offset + count; i++)
        {
            array[i] = 0;
        }
    }

    /**
     * Bounds and null checks are left to System.arraycopy, which throws instead of copying part of
     * the range.
     */
    public static void copy(final byte[] src, final int srcOffset, final byte[] dst, final int dstOffset, final int count)
    {
        System.arraycopy(src, srcOffset, dst, dstOffset, count);
    }

    // Offsets and count are given in bytes and converted to int elements.
    public static void copy(final int[] src, final int srcOffset, final int[] dst, final int dstOffset, final int count)
    {
        // Each byte value is divided by four with truncation, so srcOffset 8 selects element 2 and
        // a count of 6 copies one element.
        System.arraycopy(src, srcOffset / 4, dst, dstOffset / 4, count / 4);
    }
}
