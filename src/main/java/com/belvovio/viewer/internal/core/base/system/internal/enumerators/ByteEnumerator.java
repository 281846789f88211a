/*
 * Reads and writes byte values at the position a ChunkEnumerator has moved to; hasNext advances
 * and loads chunks, while next and setByte only touch the current slot.
 */
package com.belvovio.viewer.internal.core.base.system.internal.enumerators;

import com.belvovio.viewer.internal.core.base.system.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.BufferedArray;

/**
 * Iterates through an array of byte values.
 */
public class ByteEnumerator extends ChunkEnumerator {
    public ByteEnumerator(BufferedArray source, long startIndex, boolean readOnly, boolean reversed) {
        super(source, startIndex, readOnly, reversed);
    }

    public ByteEnumerator(BufferedArray source, boolean readOnly, boolean reversed) {
        super(source, readOnly, reversed);
    }

    public final byte next() {
        byte[] currentBuffer = (byte[]) getCurrent();
        if (currentBuffer == null) {
            // No chunk array is loaded, as the base class leaves things when the index is outside
            // the buffer; the value then comes from source.getData().
            return (Byte) source.getData();
        }
        return currentBuffer[(int) (index % source.chunkSize)];
    }

    public final void setByte(byte value) {
        if (readOnly)
            throw new NotSupportedException("Can not perform set operation in read-only enumerator.");

        byte[] currentBuffer = (byte[]) getCurrent();
        if (currentBuffer == null) {
            // Without a loaded array the write is dropped silently.
            return;
        }
        currentBuffer[(int) (index % source.chunkSize)] = value;
    }
}
