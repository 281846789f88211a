/*
 * Collects byte chunks into one preallocated array in arrival order. append copies each chunk
 * right after the previous one and returns true exactly when the array becomes full.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records10;

import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.exceptions.PdfParseException;

public final class FixedBuffer {

    private final byte[] data;
    private int position;

    public FixedBuffer(int size) {
        data = new byte[size];
        position = 0;
    }

    public final byte[] getData() {
        return data;
    }

    public final boolean append(byte[] data) {
        if (position >= this.data.length) {
            throw new PdfParseException("Buffer is filled yet.");
        }

        // A 10-byte buffer at position 6 rejects a 5-byte chunk but accepts a 4-byte one and then
        // reports full. Any later append throws.
        if (position + data.length > this.data.length) {
            throw new PdfParseException("Too much data.");
        }

        System.arraycopy(data, 0, this.data, position, data.length);
        position += data.length;
        return position == this.data.length;
    }
}
