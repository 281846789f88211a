/*
 * Generic buffered array of reference elements that reads and writes single items by index. Each
 * access checks the index, finds the chunk and position, and prepares the chunk for reading or
 * writing while holding its lock. It then passes the chunk's data to an ArrayAccessor built from
 * the same element type and default value, which performs the element get or set.
 */
package com.belvovio.viewer.internal.core.base.system.internal.buffers;

import com.belvovio.viewer.internal.core.base.system.internal.accessors.ArrayAccessor;
import com.belvovio.viewer.internal.settings.ConversionOptions;

public final class ObjectArray<T> extends BufferedArray<T> {
    private final ArrayAccessor<T> accessor;

    public ObjectArray(long size, ConversionOptions allocator, Class<T> type, T defaultValue) {
        super(size, allocator, type, defaultValue);
        this.accessor = new ArrayAccessor<>(type, defaultValue);
    }

    public T getItem(long itemIndex) {
        checkIndex(itemIndex);
        int chunk = (int) (itemIndex / this.chunkSize);
        int offset = (int) (itemIndex % this.chunkSize);
        Chunk _chunk = this.chunkManager.getChunk(chunk);
        synchronized (_chunk.getLock()) {
            this.chunkManager.prepareForRead(_chunk, chunk);
            return (T) this.accessor.getElement(_chunk.getData(), offset);
        }
    }

    public void setItem(long itemIndex, T value) {
        checkIndex(itemIndex);
        int chunk = (int) (itemIndex / this.chunkSize);
        int offset = (int) (itemIndex % this.chunkSize);
        Chunk _chunk = this.chunkManager.getChunk(chunk);
        synchronized (_chunk.getLock()) {
            this.chunkManager.prepareForWrite(_chunk, chunk);
            this.accessor.setElement(_chunk.getData(), offset, value);
        }
    }
}
