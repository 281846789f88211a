/*
 * Exposes double values at the position ChunkEnumerator.hasNext has reached, reading or writing
 * the cached chunk array in place.
 */
package com.belvovio.viewer.internal.core.base.system.internal.enumerators;

import com.belvovio.viewer.internal.core.base.system.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.BufferedArray;

/**
 * Iterates through an array of double values.
 */
public class DoubleEnumerator extends ChunkEnumerator {
    public DoubleEnumerator(BufferedArray<Double> source, int startIndex, boolean readOnly, boolean reversed) {
        super(source, startIndex, readOnly, reversed);
    }

    public DoubleEnumerator(BufferedArray<Double> source, boolean readOnly, boolean reversed) {
        super(source, readOnly, reversed);
    }

    public final double next() {
        double[] currentBuffer = (double[]) getCurrent();
        if (currentBuffer == null) {
            return (Double) source.getData();
        }
        // The slot is the index within its chunk: index 10 with chunkSize 4 reads position 2.
        return currentBuffer[(int) (index % source.chunkSize)];
    }

    public final void setDouble(double value) {
        if (readOnly)
            throw new NotSupportedException("Can not perform set operation in read-only enumerator.");

        double[] currentBuffer = (double[]) getCurrent();
        if (currentBuffer == null) {
            // With no array loaded the value is discarded without error.
            return;
        }
        currentBuffer[(int) (index % source.chunkSize)] = value;
    }
}
