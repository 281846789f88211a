/*
 * Holds a byte array as given; getBytes returns that same array, not a copy.
 */
package com.belvovio.viewer.internal.c.a.s.c.path;

public final class ByteData {
    private byte[] data;

    public ByteData(byte[] data) {
        this.data = data;
    }

    public byte[] getBytes() {
        return data;
    }
}
