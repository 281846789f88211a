/*
 * Row cursor over one byte array. Each read or write copies count times bytesPerSample bytes at
 * the current position, then advances by rowStride, and reads and writes share the same cursor.
 */
package com.belvovio.viewer.internal.jpeg10;

public class ByteSegmentStream implements BlockSink {
    private final byte[] data;
    private final int bytesPerSample;
    private final int rowStride;

    private int position;

    public ByteSegmentStream(byte[] data, int position, int bytesPerSample, int rowStride) {
        this.data = data;
        this.position = position;
        this.bytesPerSample = bytesPerSample;
        this.rowStride = rowStride;
    }

    @Override
    public final void read(byte[] destination, int offset, int count, int width) {
        // The cursor moves by rowStride, not by the bytes copied: with one byte per sample, stride
        // 16 and count 10, six bytes are stepped over per row.
        System.arraycopy(data, position, destination, offset, count * bytesPerSample);
        position += rowStride;
    }

    @Override
    public final void write(byte[] source, int offset, int count, int width) {
        System.arraycopy(source, offset, data, position, count * bytesPerSample);
        position += rowStride;
    }
}
