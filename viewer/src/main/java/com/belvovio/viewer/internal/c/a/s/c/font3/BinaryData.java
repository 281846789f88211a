/*
 * Mutable holder for one byte array, stored and returned without copying.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class BinaryData {
    private byte[] data;

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }
}
