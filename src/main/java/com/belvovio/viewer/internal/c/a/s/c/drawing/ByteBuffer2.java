/*
 * Gathers byte chunks into a fixed-size array whose length is set at construction. append copies
 * each chunk at the current position and then advances it, and getBytes returns the backing array
 * itself.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.core.libs.system.drawing.errors.RenderException;

public final class ByteBuffer2 {
    private final byte[] bytes;
    private int position;

    public ByteBuffer2(int length) {
        bytes = new byte[length];
        position = 0;
    }

    public final byte[] getBytes() {
        return bytes;
    }

    // Returns true once the buffer has been completely filled.
    public final boolean append(byte[] data) {
        // Once the array is full, any further append throws, even an empty chunk; a buffer built
        // with length 0 rejects its first append.
        if (position >= bytes.length)
            throw new RenderException("Buffer is filled yet.");
        // Rejects a chunk that would overrun the array: with length 8 and position 6, a 3-byte
        // chunk throws and position stays at 6.
        if (position + data.length > bytes.length)
            throw new RenderException("Too much data.");
        ArrayCopier.copy(data, 0, bytes, position, data.length);
        position += data.length;
        return position == bytes.length;
    }
}
