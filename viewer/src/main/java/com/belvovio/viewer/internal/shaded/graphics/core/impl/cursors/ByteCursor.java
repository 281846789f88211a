/*
 * Pairs a byte array with an offset into it. Both are plain fields, and setData keeps the array
 * reference it is given.
 */
package com.belvovio.viewer.internal.shaded.graphics.core.impl.cursors;

public class ByteCursor {
    private int offset;
    private byte[] data;

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int value) {
        this.offset = value;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

}
