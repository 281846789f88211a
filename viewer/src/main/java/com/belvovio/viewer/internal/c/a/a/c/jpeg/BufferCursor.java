/*
 * Steps through a byte array one row at a time, with reads and writes sharing one position and
 * ignoring extra.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

public class BufferCursor implements BlockAccessor {
    private final byte[] data;
    private final int elementSize;
    private final int rowStride;
    private int position;

    public BufferCursor(byte[] data, int position, int elementSize, int rowStride) {
        this.data = data;
        this.position = position;
        this.elementSize = elementSize;
        this.rowStride = rowStride;
    }

    public final void read(byte[] buffer, int offset, int count, int extra) {
        // With elementSize 3, count 10 and rowStride 40, 30 bytes are copied and position advances
        // 40, skipping 10.
        System.arraycopy(data, position, buffer, offset, count * elementSize);
        position += rowStride;
    }

    public final void write(byte[] buffer, int offset, int count, int extra) {
        System.arraycopy(buffer, offset, data, position, count * elementSize);
        position += rowStride;
    }


}
