/*
 * Sequential cursor over a byte array: read and write each move one byte, and nextRow adds stride
 * to wherever the row's accesses ended.
 */
package com.belvovio.viewer.internal.c.a.e.a.raster2;

public class ByteStream {
    /**
     * width is not used by these methods; BitStream reads it in nextRow.
     */
    protected int width;
    protected int stride;
    protected byte[] data;
    protected int position;

    public ByteStream(int width, int stride, byte[] data) {
        this.width = width;
        this.stride = stride;
        this.data = data;
    }

    public void write(byte value) {
        this.data[this.position++] = value;
    }

    public byte read() {
        return this.data[this.position++];
    }

    public void nextRow() {
        this.position += this.stride;
    }
}
