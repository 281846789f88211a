/*
 * Wraps a byte array with one cursor shared by reads and writes. Each call advances the cursor by
 * the bytes it consumes or produces, so consecutive calls walk the array in order. Reading two
 * 16-bit values and then a 32-bit value takes a block's endpoints and index word in sequence.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.io;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;

public class ByteStream {
    private final byte[] data;
    /**
     * Starts at 0 and only moves forward; nothing resets it.
     */
    private int position;

    public ByteStream(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        this.data = data;
    }

    public final int readUInt16() {
        int value = ByteArrays.toUInt16(data, position);
        position += 2;
        return value;
    }

    public final int readInt32() {
        int value = ByteArrays.toInt32(data, position);
        position += 4;
        return value;
    }

    public final void writeUInt16(int value) {
        writeBytes(ByteArrays.getUInt16Bytes(value));
    }

    public final void writeInt32(int value) {
        writeBytes(ByteArrays.getInt32Bytes(value));
    }

    private void writeBytes(byte[] bytes) {
        // If the write would run past the end of data, System.arraycopy throws before position is
        // incremented.
        System.arraycopy(bytes, 0, data, position, bytes.length);
        position += bytes.length;
    }
}
