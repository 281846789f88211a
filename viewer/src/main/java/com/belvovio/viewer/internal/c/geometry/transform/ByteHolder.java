/*
 * Wraps a byte array; getData returns the stored array itself, not a copy.
 */
package com.belvovio.viewer.internal.c.geometry.transform;

public final class ByteHolder {
    private byte[] data;

    public ByteHolder(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
