/*
 * Sequential byte reader and writer over a shared array. pos advances one byte per call, and
 * skipRow jumps stride bytes to pass the padding at a row's end.
 */
package com.belvovio.viewer.internal.raster.iterate;

public class ByteCursor {

    protected int width;
    protected int stride;
    protected byte[] data;
    /**
     * Starts at 0 and is shared by reads and writes, so mixing both moves one common position.
     */
    protected int pos;

    public ByteCursor(int width, int stride, byte[] data) {
        this.width = width;
        this.stride = stride;
        this.data = data;
    }

    public void writeByte(byte value) {
        data[pos++] = value;
    }

    public byte readByte() {
        return data[pos++];
    }

    public void skipRow() {
        pos += stride;
    }
}
