/*
 * Wraps a byte array together with an offset and an end value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class ByteSegment {
    private byte[] data;
    private int offset;
    private int end;

    public ByteSegment(byte[] data) {
        this.data = data;
        this.offset = 0;
        // Here end is the last valid index, which is -1 for an empty array.
        this.end = data.length - 1;
    }

    public ByteSegment(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        // This constructor stores the length argument itself as end.
        this.end = length;
    }

    public byte byteAt(int i) {
        // i indexes the whole array; offset is not added.
        return data[i];
    }

    public byte[] getData() {
        return data;
    }

    public int getOffset() {
        return offset;
    }

    public int getEnd() {
        return end;
    }
}
