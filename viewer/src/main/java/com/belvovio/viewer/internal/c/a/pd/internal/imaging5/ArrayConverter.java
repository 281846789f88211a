/*
 * Static helpers that copy a numeric array into another element type using Java casts. Each method
 * returns null for a null source and a new empty array for an empty one, ignoring dest in that
 * case; otherwise it fills dest when given, or else a new array of the source's length, and
 * returns that array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging5;

public final class ArrayConverter
{
    public static byte[] toByteArray(int[] src, byte[] dest)
    {
        if (src == null)
        {
            return null;
        }

        if (src.length == 0)
        {
            return new byte[0];
        }

        if (dest == null)
        {
            dest = new byte[src.length];
        }

        // dest is written only at indices below src.length; a shorter dest throws
        // ArrayIndexOutOfBoundsException and a longer one keeps its extra elements.
        for (int i = 0; i < src.length; i++)
        {
            // The cast keeps only the low 8 bits, so 300 becomes 44 and 255 becomes -1.
            dest[i] = (byte)src[i];
        }

        return dest;
    }

    public static float[] toFloatArray(int[] src, float[] dest)
    {
        if (src == null)
        {
            return null;
        }

        if (src.length == 0)
        {
            return new float[0];
        }

        if (dest == null)
        {
            dest = new float[src.length];
        }

        for (int i = 0; i < src.length; i++)
        {
            // Ints beyond 2^24 in magnitude may not be exact as float; for example 16777217
            // becomes 16777216.
            dest[i] = (float)src[i];
        }

        return dest;
    }

    public static float[] toFloatArray(double[] src, float[] dest)
    {
        if (src == null)
        {
            return null;
        }

        if (src.length == 0)
        {
            return new float[0];
        }

        if (dest == null)
        {
            dest = new float[src.length];
        }

        for (int i = 0; i < src.length; i++)
        {
            // Values round to the nearest float, and those beyond float range become infinity.
            dest[i] = (float)src[i];
        }

        return dest;
    }

    public static double[] toDoubleArray(float[] src, double[] dest)
    {
        if (src == null)
        {
            return null;
        }

        if (src.length == 0)
        {
            return new double[0];
        }

        if (dest == null)
        {
            dest = new double[src.length];
        }

        for (int i = 0; i < src.length; i++)
        {
            dest[i] = (double)src[i];
        }

        return dest;
    }

    public static double[] toDoubleArray(int[] src, double[] dest)
    {
        if (src == null)
        {
            return null;
        }

        if (src.length == 0)
        {
            return new double[0];
        }

        if (dest == null)
        {
            dest = new double[src.length];
        }

        for (int i = 0; i < src.length; i++)
        {
            dest[i] = (double)src[i];
        }

        return dest;
    }

    public static int[] toIntArray(float[] src, int[] dest)
    {
        if (src == null)
        {
            return null;
        }

        if (src.length == 0)
        {
            return new int[0];
        }

        if (dest == null)
        {
            dest = new int[src.length];
        }

        for (int i = 0; i < src.length; i++)
        {
            // The cast truncates toward zero, maps NaN to 0 and clamps out-of-range values to
            // Integer.MIN_VALUE or MAX_VALUE; for example -2.7f becomes -2.
            dest[i] = (int)src[i];
        }

        return dest;
    }

    public static int[] toIntArray(double[] src, int[] dest)
    {
        if (src == null)
        {
            return null;
        }

        if (src.length == 0)
        {
            return new int[0];
        }

        if (dest == null)
        {
            dest = new int[src.length];
        }

        for (int i = 0; i < src.length; i++)
        {
            dest[i] = (int)src[i];
        }

        return dest;
    }
}
