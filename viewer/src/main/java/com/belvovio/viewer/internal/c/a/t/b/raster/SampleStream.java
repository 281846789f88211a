/*
 * Sequential byte cursor over an array with one sample per byte, starting at position 0;
 * subclasses override it to pack samples more densely.
 */
package com.belvovio.viewer.internal.c.a.t.b.raster;

public class SampleStream {
    protected int width;
    protected int height;
    protected byte[] data;
    protected int position;

    public SampleStream(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public void writeByte(byte sample) {
        this.data[this.position++] = sample;
    }

    public byte readByte() {
        return this.data[this.position++];
    }

    public void skipRow() {
        // The height field is treated as the padding to skip after each row, not as a row count.
        this.position += this.height;
    }
}
