/*
 * Steps through a byte buffer one byte per read or write, and skipRow jumps ahead by stride.
 */
package com.belvovio.viewer.internal.imaging.raster;

public class ByteCursor {
    protected int width;
    /**
     * Bytes added after a row's own bytes, which reads or writes have already advanced past.
     */
    protected int stride;
    protected byte[] data;
    protected int position;

    public ByteCursor(int width, int stride, byte[] data) {
        this.width = width;
        this.stride = stride;
        this.data = data;
    }

    public void write(byte value) {
        data[position++] = value;
    }

    public byte read() {
        return data[position++];
    }

    public void skipRow() {
        position += stride;
    }
}
