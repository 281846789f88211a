/*
 * Wraps array creation and System.arraycopy calls in named helpers and hands array pairs to
 * callbacks. asBytes and toBytes return the array they receive, not a copy.
 */
package com.belvovio.viewer.internal.drawing3.internal.arrays;

/**
 * Low-level helpers for creating and copying byte and int arrays.
 */
public final class ArrayUtils {
    public static byte[] newByteArray(int length) {
        return new byte[length];
    }

    /**
     * Copies length bytes that start at offset in source to the start of destination.
     * System.arraycopy throws IndexOutOfBoundsException if either range runs past its array.
     */
    public static void copyFromOffset(byte[] source, byte[] destination, int offset, int length) {
        System.arraycopy(source, offset, destination, 0, length);
    }

    /**
     * Works in the reverse direction: it copies from index 0 of source into destination at offset,
     * so offset 4 with length 3 fills destination[4] to destination[6].
     */
    public static void copyToOffset(byte[] source, byte[] destination, int offset, int length) {
        System.arraycopy(source, 0, destination, offset, length);
    }

    /**
     * Returns the same array, so writes through the result change the source.
     */
    public static byte[] asBytes(byte[] source) {
        return source;
    }

    public static byte[] toBytes(byte[] source) {
        return source;
    }

    public static void releaseBytes(byte[] source) {
    }

    public static void copyRange(byte[] source, int sourceOffset, byte[] destination, int destinationOffset, int length) {
        System.arraycopy(source, sourceOffset, destination, destinationOffset, length);
    }

    /**
     * Nothing is copied before the call; the callback decides which array it reads and which it
     * writes.
     */
    public static void processBytes(byte[] source, byte[] destination, ByteArrayCallback callback) {
        callback.apply(source, destination);
    }

    public static void processInts(int[] source, int[] destination, IntArrayCallback callback) {
        callback.apply(source, destination);
    }

    public interface ByteArrayCallback {
        void apply(byte[] array1, byte[] array2);
    }

    public interface IntArrayCallback {
        void apply(int[] array1, int[] array2);
    }

    private ArrayUtils() {
    }
}
