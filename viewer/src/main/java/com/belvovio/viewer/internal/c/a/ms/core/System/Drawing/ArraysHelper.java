/*
 * Converts whole primitive arrays element by element between int, byte, float and double. Every
 * method follows one pattern: null input gives null, empty input gives a new empty array, and
 * otherwise each element is cast into dst or into a new array of src's length.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing;

public final class ArraysHelper
{
    public static byte[] intToByte(int[] src, byte[] dst)
    {
        if (src == null)
            return null;
        // An empty src returns a new array and ignores dst.
        if (src.length == 0)
            return new byte[0];
        // A given dst is written in place and returned. It must hold at least src.length items or
        // the loop throws ArrayIndexOutOfBoundsException, and extra tail slots keep their old
        // values.
        byte[] bytes = dst != null ? dst : new byte[src.length];
        for (int i = 0; i < src.length; i++)
            bytes[i] = (byte)src[i];
        return bytes;
    }

    public static float[] intToFloat(int[] src, float[] dst)
    {
        if (src == null)
            return null;
        if (src.length == 0)
            return new float[0];
        float[] floats = dst != null ? dst : new float[src.length];
        // Ints above 2^24 may round, so 16777217 becomes 16777216.0f.
        for (int i = 0; i < src.length; i++)
            floats[i] = src[i];
        return floats;
    }

    public static float[] doubleToFloat(double[] src, float[] dst)
    {
        if (src == null)
            return null;
        if (src.length == 0)
            return new float[0];
        float[] floats = dst != null ? dst : new float[src.length];
        for (int i = 0; i < src.length; i++)
            floats[i] = (float)src[i];
        return floats;
    }

    public static double[] floatToDouble(float[] src, double[] dst)
    {
        if (src == null)
            return null;
        if (src.length == 0)
            return new double[0];
        double[] doubles = dst != null ? dst : new double[src.length];
        for (int i = 0; i < src.length; i++)
            doubles[i] = src[i];
        return doubles;
    }

    public static double[] intToDouble(int[] src, double[] dst)
    {
        if (src == null)
            return null;
        if (src.length == 0)
            return new double[0];
        double[] doubles = dst != null ? dst : new double[src.length];
        for (int i = 0; i < src.length; i++)
            doubles[i] = src[i];
        return doubles;
    }

    public static int[] floatToInt(float[] src, int[] dst)
    {
        if (src == null)
            return null;
        if (src.length == 0)
            return new int[0];
        int[] ints = dst != null ? dst : new int[src.length];
        // The cast truncates toward zero, so -2.7 becomes -2; NaN becomes 0, and values out of
        // range clamp to the int limits.
        for (int i = 0; i < src.length; i++)
            ints[i] = (int)src[i];
        return ints;
    }

    public static int[] doubleToInt(double[] src, int[] dst)
    {
        if (src == null)
            return null;
        if (src.length == 0)
            return new int[0];
        int[] ints = dst != null ? dst : new int[src.length];
        for (int i = 0; i < src.length; i++)
            ints[i] = (int)src[i];
        return ints;
    }
}
