/*
 * Exposes float values at the position reached by ChunkEnumerator.hasNext; next does not advance,
 * it only reads the current slot of the cached chunk array.
 */
package com.belvovio.viewer.internal.core.base.system.internal.enumerators;

import com.belvovio.viewer.internal.core.base.system.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.BufferedArray;

/**
 * Iterates through an array of float values.
 */
public class FloatEnumerator extends ChunkEnumerator {
    public FloatEnumerator(BufferedArray<Float> source, int startIndex, boolean readOnly, boolean reversed) {
        super(source, startIndex, readOnly, reversed);
    }

    public FloatEnumerator(BufferedArray<Float> source, boolean readOnly, boolean reversed) {
        super(source, readOnly, reversed);
    }

    public final float next() {
        float[] currentBuffer = (float[]) getCurrent();
        if (currentBuffer == null) {
            // current is null after reset, past either end, or when the chunk holds no array; the
            // value then comes from source.getData().
            return (Float) source.getData();
        }
        return currentBuffer[(int) (index % source.chunkSize)];
    }

    public final void setFloat(float value) {
        if (readOnly)
            throw new NotSupportedException("Can not perform set operation in read-only enumerator.");

        float[] currentBuffer = (float[]) getCurrent();
        if (currentBuffer == null) {
            return;
        }
        // Stores straight into the chunk array held in current; index 9 with chunkSize 8 writes
        // position 1.
        currentBuffer[(int) (index % source.chunkSize)] = value;
    }
}
