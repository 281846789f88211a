/*
 * A fixed-size byte buffer filled in order; position counts the bytes written so far.
 */
package com.belvovio.viewer.internal.c.a.cd.support.matching;

public class ByteSink {
    private byte[] buffer;
    private int position;

    public ByteSink(int size) {
        buffer = new byte[size];
    }

    /**
     * Writing more bytes than the constructor's size throws ArrayIndexOutOfBoundsException,
     * because the buffer never grows.
     */
    public final void write(byte data) {
        buffer[position++] = data;
    }

    public final byte[] getBuffer() {
        return buffer;
    }

    public final int getPosition() {
        return position;
    }
}
