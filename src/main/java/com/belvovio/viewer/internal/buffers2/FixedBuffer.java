/*
 * Fills a fixed-length byte array front to back, either from a DataStream or from whole arrays,
 * with both paths sharing one write position. Each call rejects a chunk that would pass the end,
 * and returns true only when the array is exactly full.
 */
package com.belvovio.viewer.internal.buffers2;

import com.belvovio.viewer.internal.core.common.codepages.support.system.NullArgumentException;
import com.belvovio.viewer.internal.core.common.codepages.support.io.DataStream;
import com.belvovio.viewer.internal.core.common.codepages.support.exceptions.CodecException;

public final class FixedBuffer {
    private final byte[] data;
    /**
     * Next write index; it grows only by counts that passed both checks.
     */
    private int position;

    public FixedBuffer(int length) {
        data = new byte[length];
        position = 0;
    }

    /**
     * Returns the backing array itself rather than a copy, so callers see bytes as they arrive.
     */
    public byte[] getData() {
        return this.data;
    }

    // Returns true once the buffer has been completely filled.
    public boolean fillFrom(int count, DataStream input) {
        if (position >= data.length) {
            throw new CodecException("Buffer is filled yet.");
        }

        // Example: with length 10, position 6 and count 5, the sum is 11, so this throws before
        // anything is read.
        if (position + count > data.length) {
            throw new CodecException("Too much data.");
        }

        input.read(data, position, count);
        position += count;
        return position == data.length;
    }

    public boolean append(byte[] partial) {
        if (partial == null) {
            throw new NullArgumentException("The partial can not be null");
        }
        int count = partial.length;
        if (position >= data.length) {
            throw new CodecException("Buffer is filled yet.");
        }

        if (position + count > data.length) {
            throw new CodecException("Too much data.");
        }
        System.arraycopy(partial, 0, data, position, partial.length);
        position += count;
        return position == data.length;
    }
}
