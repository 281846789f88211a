/*
 * Reads and writes int values at the position ChunkEnumerator has reached. next and getIntValue
 * return the same slot, and neither moves the index; only hasNext does that, loading a new chunk
 * array when it crosses a boundary.
 */
package com.belvovio.viewer.internal.core.base.system.internal.enumerators;

import com.belvovio.viewer.internal.core.base.system.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.BufferedArray;

/**
 * Iterates through an array of int values.
 */
public class IntEnumerator extends ChunkEnumerator {
    public IntEnumerator(BufferedArray<?> source, long startIndex, boolean readOnly, boolean reversed) {
        super(source, startIndex, readOnly, reversed);
    }

    public IntEnumerator(BufferedArray<?> source, boolean readOnly, boolean reversed) {
        super(source, readOnly, reversed);
    }

    public final int next() {
        int[] currentBuffer = (int[]) getCurrent();
        if (currentBuffer == null) {
            // A missing chunk array makes the value come from source.getData(), unboxed as
            // Integer.
            return (Integer) source.getData();
        }
        // Position is index modulo chunkSize, so index 7 with chunkSize 3 reads slot 1.
        return currentBuffer[(int) (index % source.chunkSize)];
    }

    public final int getIntValue() {
        int[] currentBuffer = (int[]) getCurrent();
        if (currentBuffer == null) {
            return (Integer) source.getData();
        }
        return currentBuffer[(int) (index % source.chunkSize)];
    }

    public final void setInt(int value) {
        if (readOnly)
            throw new NotSupportedException("Can not perform set operation in read-only enumerator.");

        int[] currentBuffer = (int[]) getCurrent();
        if (currentBuffer == null) {
            // Writes with no loaded array are dropped without error.
            return;
        }
        currentBuffer[(int) (index % source.chunkSize)] = value;
    }
}
