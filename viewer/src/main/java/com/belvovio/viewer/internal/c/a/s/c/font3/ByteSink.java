/*
 * Fixed-capacity byte buffer filled in order; getLength counts the bytes written, and getBuffer
 * returns the whole backing array.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class ByteSink {
    private byte[] buffer;
    private int position;

    public ByteSink(int capacity) {
        buffer = new byte[capacity];
    }

    public final void write(byte b) {
        buffer[position++] = b;
    }

    public final byte[] getBuffer() {
        return buffer;
    }

    public final int getLength() {
        return position;
    }
}
