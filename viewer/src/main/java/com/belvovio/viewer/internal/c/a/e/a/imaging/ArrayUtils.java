/*
 * Copies primitive arrays and accepts null: each method returns a new array with the same length
 * and contents, or null when given null. Because the elements are primitives, arraycopy gives a
 * fully independent copy, so later changes to either array never reach the other.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

public class ArrayUtils
{
    /**
     * A zero-length input yields a new zero-length array, never the input itself.
     */
    public static byte[] copyBytes(byte[] source)
    {
        byte[] result = null;
        if (source != null)
        {
            result = new byte[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }

        return result;
    }

    public static short[] copyShorts(short[] source)
    {
        short[] result = null;
        if (source != null)
        {
            result = new short[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }

        return result;
    }

    public static int[] copyInts(int[] source)
    {
        int[] result = null;
        if (source != null)
        {
            result = new int[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }

        return result;
    }

    /**
     * Behaves exactly like copyInts.
     */
    public static int[] duplicateInts(int[] source)
    {
        int[] result = null;
        if (source != null)
        {
            result = new int[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }

        return result;
    }

    public static long[] copyLongs(long[] source)
    {
        long[] result = null;
        if (source != null)
        {
            result = new long[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }

        return result;
    }

    /**
     * Behaves exactly like copyBytes.
     */
    public static byte[] duplicateBytes(byte[] source)
    {
        byte[] result = null;
        if (source != null)
        {
            result = new byte[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }

        return result;
    }

    public static float[] copyFloats(float[] source)
    {
        float[] result = null;
        if (source != null)
        {
            result = new float[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }

        return result;
    }

    public static double[] copyDoubles(double[] source)
    {
        double[] result = null;
        if (source != null)
        {
            result = new double[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }

        return result;
    }
}
