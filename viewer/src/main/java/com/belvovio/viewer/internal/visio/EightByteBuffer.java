/*
 * Copies eight bytes from source, starting at sourceOffset, into its own array; arraycopy throws
 * if fewer than eight bytes remain.
 */
package com.belvovio.viewer.internal.visio;

class EightByteBuffer {
    private byte[] buffer = new byte[8];

    public EightByteBuffer(byte[] source, int sourceOffset) {
        System.arraycopy(source, sourceOffset, getBuffer(), 0, 8);
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
