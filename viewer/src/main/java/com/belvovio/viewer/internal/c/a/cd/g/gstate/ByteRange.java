/*
 * Holds a byte array with start and end indices. The one-argument form spans the whole array with
 * end inclusive, so an empty array gives an end of -1.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gstate;

public class ByteRange {
    private byte[] data;
    private int start;
    private int end;

    public ByteRange(byte[] data) {
        this.data = data;
        start = 0;
        end = data.length - 1;
    }

    public ByteRange(byte[] data, int start, int end) {
        this.data = data;
        this.start = start;
        this.end = end;
    }

    public final byte getByte(int position) {
        // position indexes the whole array and is not an offset from start.
        return data[position];
    }

    public final byte[] getData() {
        return data;
    }

    public final int getStart() {
        return start;
    }

    public final int getEnd() {
        return end;
    }


}
