package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

/**
 * Utility for copying bytes between buffers.
 */
public final class BufferCopy {
    /**
     * Copies bytes from source buffer to target buffer.
     *
     * @param source   Source buffer.
     * @param srcIndex Source index.
     * @param target   Target buffer.
     * @param tgtIndex Target index.
     * @param count    Number of bytes.
     */
    public static void copyBytes(byte[] source, int srcIndex, byte[] target, int tgtIndex, int count) {
        System.arraycopy(source, srcIndex, target, tgtIndex, count);
    }

    private BufferCopy() {
    }
}
