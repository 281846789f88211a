/*
 * Int-typed buffered array that reads and writes single elements by index. Each accessor checks
 * the index, splits it into a chunk and a position, and prepares that chunk for reading or writing
 * while holding its lock. A read of a chunk without data returns the manager's default value
 * unboxed.
 */
package com.belvovio.viewer.internal.core.base.system.internal.buffers;

import com.belvovio.viewer.internal.settings.ConversionOptions;

public class IntArray extends BufferedArray<Integer> {
    public IntArray(long size, ConversionOptions allocator, Integer defaultValue) {
        super(size, allocator, Integer.TYPE, defaultValue);
    }

    public final int getInt(long itemIndex) {
        checkIndex(itemIndex);
        // Index 2345 with chunks of 1000 gives chunk 2, position 345.
        int chunk = (int) (itemIndex / this.chunkSize);
        int offset = (int) (itemIndex % this.chunkSize);
        Chunk _chunk = this.chunkManager.getChunk(chunk);
        synchronized (_chunk.getLock()) {
            this.chunkManager.prepareForRead(_chunk, chunk);
            int[] data = (int[]) _chunk.getData();
            if (data != null) {
                return data[offset];
            }
            return ((Integer) this.chunkManager.getDefaultValue()).intValue();
        }
    }

    public final void setInt(long itemIndex, int value) {
        checkIndex(itemIndex);
        int chunk = (int) (itemIndex / this.chunkSize);
        int offset = (int) (itemIndex % this.chunkSize);
        Chunk _chunk = this.chunkManager.getChunk(chunk);
        synchronized (_chunk.getLock()) {
            this.chunkManager.prepareForWrite(_chunk, chunk);
            int[] data = (int[]) _chunk.getData();
            data[offset] = value;
        }
    }
}
