/*
 * Static helpers over plain byte arrays: the copy methods wrap System.arraycopy with different
 * fixed offsets, asView and asBytes return their argument, and release does nothing. Bad indices
 * or lengths throw the IndexOutOfBoundsException from arraycopy.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bytes;

public final class ByteArrays {

    public static byte[] allocate(int length) {
        return new byte[length];
    }

    /**
     * Copies from srcIndex into the start of dstArray. For example, srcIndex 4 and length 3 copy
     * src[4..6] into dst[0..2].
     */
    public static void copyFrom(byte[] srcArray, byte[] dstArray, int srcIndex, int length) {
        System.arraycopy(srcArray, srcIndex, dstArray, 0, length);
    }

    /**
     * Copies from the start of srcArray to dstIndex. For example, dstIndex 2 and length 3 copy
     * src[0..2] into dst[2..4].
     */
    public static void copyTo(byte[] srcArray, byte[] dstArray, int dstIndex, int length) {
        System.arraycopy(srcArray, 0, dstArray, dstIndex, length);
    }

    /**
     * Returns the same array instance, so writes through the result change the argument.
     */
    public static byte[] asView(byte[] byteArray) {
        return byteArray;
    }

    public static byte[] asBytes(byte[] byteArray) {
        return byteArray;
    }

    public static void release(byte[] ignoredByteArray) {
    }

    public static void copyRange(byte[] srcArray, int srcIndex, byte[] dstArray, int dstIndex, int size) {
        System.arraycopy(srcArray, srcIndex, dstArray, dstIndex, size);
    }

    /**
     * Hands both arrays to the callback, which decides what moves between them.
     */
    public static void transferWith(byte[] srcArray, byte[] dstArray, ByteArrayTransfer byteArrayTransfer) {
        byteArrayTransfer.transfer(srcArray, dstArray);
    }

    private ByteArrays() {
    }

    public interface ByteArrayTransfer {
        void transfer(byte[] byteArray1, byte[] byteArray2);
    }
}
