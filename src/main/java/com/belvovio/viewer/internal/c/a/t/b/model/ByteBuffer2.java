package com.belvovio.viewer.internal.c.a.t.b.model;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ArrayCopy;
import com.belvovio.viewer.internal.external.imaging.graphics.core.errors.FormatException2;

/**
 * The array buffer with strict size.
 */
public final class ByteBuffer2 {
    private final byte[] data;
    private int position;

    /**
     * Creates a new buffer with a size.
     */
    public ByteBuffer2(int size) {
        data = new byte[size];
        position = 0;
    }

    /**
     * Gets the data of the buffer.
     */
    public final byte[] getData() {
        return data;
    }

    /**
     * Appends the data; returns true once the buffer is full.
     */
    public final boolean write(byte[] dataToWrite) {
        // A full buffer rejects every further write, even an empty array. A buffer of size 0
        // therefore rejects all writes.
        if (position >= data.length) {
            throw new FormatException2("Buffer is filled yet.");
        }
        // Checked before copying, so a rejected write leaves data and position unchanged. At size
        // 10 and position 8, a 3-byte write is rejected.
        if (position + dataToWrite.length > data.length) {
            throw new FormatException2("Too much data.");
        }
        ArrayCopy.blockCopy(dataToWrite, 0, data, position, dataToWrite.length);
        position += dataToWrite.length;
        return position == data.length;
    }
}
