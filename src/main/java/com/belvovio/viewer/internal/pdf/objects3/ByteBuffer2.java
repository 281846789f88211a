/*
 * Fixed-capacity byte buffer filled in successive chunks from a DataReader; readFrom reports when
 * the capacity set at construction has been reached.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class ByteBuffer2 {
    private final byte[] buffer;

    private int count;

    public ByteBuffer2(int size) {
        buffer = new byte[size];
        count = 0;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public boolean isFull() {
        return count == buffer.length;
    }


    /**
     * Each call reads size bytes starting at the current fill count, so chunks land back to back;
     * with a capacity of 10, a call with 4 returns false and a following call with 6 returns true.
     */
    public boolean readFrom(int size, com.belvovio.viewer.internal.core.engine.system.platform.drawing.io.DataReader stream) throws Exception {
        stream.read(buffer, count, size);
        count += size;

        return (count == buffer.length);
    }
}
