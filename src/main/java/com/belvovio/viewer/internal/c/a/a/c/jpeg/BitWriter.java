package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayCopy;

/**
 * Copies a range of bytes between arrays.
 */
public class BitWriter {
    /**
     * Delegates unchanged, so offsets and count follow the rules of ArrayCopy.copyBytes.
     */
    public static void copyBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, int count) {
        ArrayCopy.copyBytes(src, srcOffset, dst, dstOffset, count);
    }
}
