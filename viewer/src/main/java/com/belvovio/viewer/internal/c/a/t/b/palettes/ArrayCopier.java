/*
 * Produces independent copies of primitive arrays. Each method allocates a new array of the same
 * length, copies every element with System.arraycopy and returns null for null input.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

public class ArrayCopier {
    /**
     * An empty input yields a new empty array, not the same instance, so later changes to the copy
     * never reach the source.
     */
    public static byte[] copyOf(byte[] bytes) {
        byte[] clonedBytes = null;
        if (bytes != null) {
            clonedBytes = new byte[bytes.length];
            System.arraycopy(bytes, 0, clonedBytes, 0, bytes.length);
        }

        return clonedBytes;
    }

    public static short[] copyOf(short[] shorts) {
        short[] clonedShorts = null;
        if (shorts != null) {
            clonedShorts = new short[shorts.length];
            System.arraycopy(shorts, 0, clonedShorts, 0, shorts.length);
        }

        return clonedShorts;
    }

    public static int[] copyOf(int[] ints) {
        int[] clonedInts = null;
        if (ints != null) {
            clonedInts = new int[ints.length];
            System.arraycopy(ints, 0, clonedInts, 0, ints.length);
        }

        return clonedInts;
    }

    /**
     * Behaves exactly like copyOf(int[]), so callers may use either one.
     */
    public static int[] copyOfInts(int[] ints) {
        int[] clonedInts = null;
        if (ints != null) {
            clonedInts = new int[ints.length];
            System.arraycopy(ints, 0, clonedInts, 0, ints.length);
        }

        return clonedInts;
    }

    public static long[] copyOf(long[] longs) {
        long[] clonedLongs = null;
        if (longs != null) {
            // Copying starts at index 0 in both arrays and covers the whole source length, so the
            // copy matches the source element for element.
            clonedLongs = new long[longs.length];
            System.arraycopy(longs, 0, clonedLongs, 0, longs.length);
        }

        return clonedLongs;
    }

    /**
     * Behaves exactly like copyOf(byte[]).
     */
    public static byte[] copyOfBytes(byte[] bytes) {
        byte[] clonedBytes = null;
        if (bytes != null) {
            clonedBytes = new byte[bytes.length];
            System.arraycopy(bytes, 0, clonedBytes, 0, bytes.length);
        }

        return clonedBytes;
    }

    /**
     * Element values are copied as they are, so NaN entries stay NaN in the copy.
     */
    public static float[] copyOf(float[] floats) {
        float[] clonedFloats = null;
        if (floats != null) {
            clonedFloats = new float[floats.length];
            System.arraycopy(floats, 0, clonedFloats, 0, floats.length);
        }

        return clonedFloats;
    }

    public static double[] copyOf(double[] doubles) {
        double[] clonedDoubles = null;
        if (doubles != null) {
            clonedDoubles = new double[doubles.length];
            System.arraycopy(doubles, 0, clonedDoubles, 0, doubles.length);
        }

        return clonedDoubles;
    }
}
