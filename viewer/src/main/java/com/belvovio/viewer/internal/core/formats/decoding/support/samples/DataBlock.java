/*
 * Mutable holder for a data block's kind code, element count, offset, byte array and size, where
 * each setter stores its argument unchanged.
 */
package com.belvovio.viewer.internal.core.formats.decoding.support.samples;

public class DataBlock {

    private int kind;

    private int count;

    private long offset;

    private byte[] data;

    private long size;

    public int getKind() {

        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getOffset() {
        return this.offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public byte[] getData() {
        return this.data;
    }

    /**
     * The array reference is stored as passed, not copied, so later changes the caller makes show
     * through getData.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
