/*
 * Reads and writes short values at the position ChunkEnumerator.hasNext has reached; next widens
 * the short slot to a float result without moving the index.
 */
package com.belvovio.viewer.internal.core.base.system.internal.enumerators;

import com.belvovio.viewer.internal.core.base.system.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.BufferedArray;

/**
 * Iterates through an array of short values.
 */
public class ShortEnumerator extends ChunkEnumerator {
    public ShortEnumerator(BufferedArray<Short> source, int startIndex, boolean readOnly, boolean reversed) {
        super(source, startIndex, readOnly, reversed);
    }

    public ShortEnumerator(BufferedArray<Short> source, boolean readOnly, boolean reversed) {
        super(source, readOnly, reversed);
    }

    public final float next() {
        short[] currentBuffer = (short[]) getCurrent();
        if (currentBuffer == null) {
            // With no loaded chunk array the fallback comes from source.getData(), unboxed as
            // Short and then widened.
            return (Short) source.getData();
        }
        return currentBuffer[(int) (index % source.chunkSize)];
    }

    public final void setShort(short value) {
        if (readOnly)
            throw new NotSupportedException("Can not perform set operation in read-only enumerator.");

        short[] currentBuffer = (short[]) getCurrent();
        // Writes are skipped when no array is loaded; otherwise index 6 with chunkSize 4 stores
        // into slot 2.
        if (currentBuffer == null) {
            return;
        }
        currentBuffer[(int) (index % source.chunkSize)] = value;
    }
}
