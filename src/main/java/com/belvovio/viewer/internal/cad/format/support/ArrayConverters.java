package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Static conversions between the sorted list types and plain arrays.
 */
public class ArrayConverters {

    /**
     * Converts a list of byte values to an array of bytes.
     *
     * @param list list of byte values.
     * @return The array of bytes.
     */
    public static byte[] toByteArray(IndexedTermList<Byte> list) {
        // Each element is unboxed, so a null element throws NullPointerException.
        byte[] buffer = new byte[list.size()];
        for (int i = 0; i < list.size(); i++)
            buffer[i] = list.get_Item(i);
        return buffer;
    }

    /**
     * Converts array of double types to a list of double types.
     *
     * @param values array of double types.
     * @return The list of double types.
     */
    public static ItemList<Double> toDoubleList(double[] values) {
        // Each value is boxed to Double as it is added.
        ItemList<Double> result = new ItemList<>();
        for (int i = 0; i < values.length; i++)
            result.add(values[i]);
        return result;
    }

    /**
     * Converts 2D array of double types to a list of double[] types.
     *
     * @param values array of double types.
     * @return The list of double[] types.
     */
    public static ItemList<double[]> toDoubleArrayList(double[][] values) {
        ItemList<double[]> result = new ItemList<>();
        // The rows are passed to add without cloning.
        for (int i = 0; i < values.length; i++)
            result.add(values[i]);
        return result;
    }
}
