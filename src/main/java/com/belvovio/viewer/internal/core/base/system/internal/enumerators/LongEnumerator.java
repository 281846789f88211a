/*
 * Reads and writes long values at the current position of a ChunkEnumerator, using the chunk array
 * that hasNext last loaded.
 */
package com.belvovio.viewer.internal.core.base.system.internal.enumerators;

import com.belvovio.viewer.internal.core.base.system.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.BufferedArray;

/**
 * Iterates through an array of long values.
 */
public class LongEnumerator extends ChunkEnumerator {
    public LongEnumerator(BufferedArray<?> source, long startIndex, boolean readOnly, boolean reversed) {
        super(source, startIndex, readOnly, reversed);
    }

    public LongEnumerator(BufferedArray<?> source, boolean readOnly, boolean reversed) {
        super(source, readOnly, reversed);
    }

    public final long next() {
        long[] currentBuffer = (long[]) getCurrent();
        if (currentBuffer == null) {
            // With no loaded array, as after reset or once the index leaves the buffer, the value
            // comes from source.getData().
            return (Long) source.getData();
        }
        return currentBuffer[(int) (index % source.chunkSize)];
    }

    public final void setLong(long value) {
        if (readOnly)
            throw new NotSupportedException("Can not perform set operation in read-only enumerator.");

        long[] currentBuffer = (long[]) getCurrent();
        if (currentBuffer == null) {
            // The write is silently skipped when nothing is loaded.
            return;
        }
        // Index 12 with chunkSize 5 writes slot 2 of the cached array.
        currentBuffer[(int) (index % source.chunkSize)] = value;
    }
}
