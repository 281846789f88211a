/*
 * Byte-typed buffered array that reads and writes single elements by index. Both accessors check
 * the index, split it into a chunk number and a position within that chunk, and work on the
 * chunk's byte array while holding the chunk's lock. Reads fall back to the manager's default
 * value when the chunk has no data.
 */
package com.belvovio.viewer.internal.core.base.system.internal.buffers;

import com.belvovio.viewer.internal.settings.ConversionOptions;

public class ByteArray extends BufferedArray<Byte> {
    public ByteArray(long size, ConversionOptions allocator, Byte defaultValue) {
        super(size, allocator, Byte.TYPE, defaultValue);
    }

    public final byte getByte(long itemIndex) {
        checkIndex(itemIndex);
        // Index 2345 with chunks of 1000 gives chunk 2, position 345.
        int chunk = (int) (itemIndex / this.chunkSize);
        int offset = (int) (itemIndex % this.chunkSize);
        Chunk _chunk = this.chunkManager.getChunk(chunk);
        synchronized (_chunk.getLock()) {
            this.chunkManager.prepareForRead(_chunk, chunk);
            byte[] data = (byte[]) _chunk.getData();
            if (data != null) {
                return data[offset];
            }
            return ((Byte) this.chunkManager.getDefaultValue()).byteValue();
        }
    }

    public final void setByte(long itemIndex, byte value) {
        checkIndex(itemIndex);
        int chunk = (int) (itemIndex / this.chunkSize);
        int offset = (int) (itemIndex % this.chunkSize);
        Chunk _chunk = this.chunkManager.getChunk(chunk);
        synchronized (_chunk.getLock()) {
            this.chunkManager.prepareForWrite(_chunk, chunk);
            byte[] data = (byte[]) _chunk.getData();
            data[offset] = value;
        }
    }
}
