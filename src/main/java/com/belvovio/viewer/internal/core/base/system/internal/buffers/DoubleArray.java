/*
 * Double-typed buffered array that reads and writes single elements by index. Each accessor checks
 * the index, splits it into a chunk and a position, and prepares that chunk for reading or writing
 * while holding its lock. A read of a chunk without data returns the manager's default value
 * unboxed.
 */
package com.belvovio.viewer.internal.core.base.system.internal.buffers;

import com.belvovio.viewer.internal.settings.ConversionOptions;

public class DoubleArray extends BufferedArray<Double> {
    public DoubleArray(long size, ConversionOptions allocator, Double defaultValue) {
        super(size, allocator, Double.TYPE, defaultValue);
    }

    public final double getDouble(long itemIndex) {
        checkIndex(itemIndex);
        // Index 2345 with chunks of 1000 gives chunk 2, position 345.
        int chunk = (int) (itemIndex / this.chunkSize);
        int offset = (int) (itemIndex % this.chunkSize);
        Chunk _chunk = this.chunkManager.getChunk(chunk);
        synchronized (_chunk.getLock()) {
            this.chunkManager.prepareForRead(_chunk, chunk);
            double[] data = (double[]) _chunk.getData();
            if (data != null) {
                return data[offset];
            }
            return ((Double) this.chunkManager.getDefaultValue()).doubleValue();
        }
    }

    public final void setDouble(long itemIndex, double value) {
        checkIndex(itemIndex);
        int chunk = (int) (itemIndex / this.chunkSize);
        int offset = (int) (itemIndex % this.chunkSize);
        Chunk _chunk = this.chunkManager.getChunk(chunk);
        synchronized (_chunk.getLock()) {
            this.chunkManager.prepareForWrite(_chunk, chunk);
            double[] data = (double[]) _chunk.getData();
            data[offset] = value;
        }
    }
}
