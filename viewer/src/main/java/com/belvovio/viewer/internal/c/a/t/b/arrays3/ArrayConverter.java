/*
 * Unboxes Byte and Integer arrays into primitive arrays of the same length, returning an empty
 * array for null input and writing 0 for each null element.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays3;

/**
 * Java arrays utility class
 */
public class ArrayConverter
{
    public static byte[] toByteArray(Byte[] data)
    {
        if (null == data) return new byte[0];
        final byte[] result = new byte[data.length];
        for (int idx = 0; idx < data.length; idx++)
        {
            // For example, {1, null, 3} becomes {1, 0, 3}.
            result[idx] = null == data[idx] ? 0 : data[idx];
        }

        return result;
    }

    public static int[] toIntArray(Integer[] data)
    {
        if (null == data) return new int[0];
        final int[] result = new int[data.length];
        for (int idx = 0; idx < data.length; idx++)
        {
            result[idx] = null == data[idx] ? 0 : data[idx];
        }

        return result;
    }
}
