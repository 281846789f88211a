package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/// <summary>
/// Utility class to help convert arrays
/// </summary>
public class ArrayConverter {

    /// <summary>
    /// Copies a double array
    /// </summary>
    /// <param name="buffer">The input data array</param>
    /// <returns>The copied array</returns>
    public static double[] copyDoubles(double[] buffer) {
        // For a primitive array, clone gives an independent copy. A null buffer throws
        // NullPointerException.
        return buffer.clone();
    }

    /// <summary>
    /// Converts a Byte array to a byte array
    /// </summary>
    /// <param name="buffer">The input data array</param>
    /// <returns>The converted array</returns>
    public static byte[] unboxBytes(Byte[] buffer) {
        // A null array, or a null element during unboxing, throws NullPointerException.
        byte[] output = new byte[buffer.length];
        for (int i = 0; i < output.length; i++)
            output[i] = buffer[i];
        return output;
    }

    /// <summary>
    /// Converts ItemList(Byte} to a byte array
    /// </summary>
    /// <param name="buffer">The input data array</param>
    /// <returns>The converted array</returns>
    public static byte[] toByteArray(ItemList<Byte> buffer) {
        // A null element throws NullPointerException when it is unboxed.
        byte[] output = new byte[buffer.size()];
        for (int i = 0; i < output.length; i++)
            output[i] = ((Byte) buffer.get_Item(i));
        return output;
    }

    /// <summary>
    /// Converts ItemList(int} to a int array
    /// </summary>
    /// <param name="buffer">The input data array</param>
    /// <returns>The converted array</returns>
    public static int[] toIntArray(ItemList<Integer> buffer) {
        // A null element throws NullPointerException when it is unboxed.
        int[] output = new int[buffer.size()];
        for (int i = 0; i < output.length; i++)
            output[i] = (((Integer) buffer.get_Item(i)).intValue());
        return output;
    }
}
