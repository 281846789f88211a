/*
 * Immutable holder for two byte arrays, a boolean flag, an offset and a length, all set once in
 * the constructor. The arrays are stored and returned by reference, so their contents can still
 * change after construction.
 */
package com.belvovio.viewer.internal.c.a.n.internal.common;

public class RawChunk {

    private final byte[] firstBytes;
    private final byte[] secondBytes;
    private final boolean flag;
    private final int offset;
    private final int length;

    public RawChunk(byte[] firstBytes, byte[] secondBytes, boolean flag, int offset, int length) {
        this.firstBytes = firstBytes;
        this.secondBytes = secondBytes;
        this.flag = flag;
        this.offset = offset;
        this.length = length;
    }

    public byte[] getFirstBytes() {
        return firstBytes;
    }

    public byte[] getSecondBytes() {
        return secondBytes;
    }

    public boolean getFlag() {
        return flag;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }
}
