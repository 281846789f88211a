/*
 * Moves an index forward or backward over a chunked buffer and keeps the array of the chunk that
 * holds it, so typed subclasses can read or write one slot without a lookup. hasNext must run
 * before each read, since it alone moves the index and reloads chunks.
 */
package com.belvovio.viewer.internal.core.base.system.internal.enumerators;

import com.belvovio.viewer.internal.core.base.system.internal.buffers.BufferedArray;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.Chunk;

/**
 * Base class for handling with the data enumeration.
 */
public abstract class ChunkEnumerator {
    protected final BufferedArray<?> source;
    protected final boolean readOnly;
    private final boolean reversed;
    private Object current;
    protected long index;

    protected ChunkEnumerator(BufferedArray<?> source, boolean readOnly, boolean reversed) {
        this.source = source;
        this.readOnly = readOnly;
        this.reversed = reversed;
        // reset reads source and reversed, so they must be assigned first.
        reset();
    }

    public ChunkEnumerator(BufferedArray<?> source, long startIndex, boolean readOnly, boolean reversed) {
        this.source = source;
        this.readOnly = readOnly;
        this.reversed = reversed;
        // Forward, index sits one before startIndex so the first hasNext lands on it; reversed,
        // the first hasNext yields startIndex - 1.
        this.index = reversed ? startIndex : startIndex - 1;
        loadChunk();
    }

    public final long getIndex() {
        return index;
    }

    protected final Object getCurrent() {
        return current;
    }

    protected final void setCurrent(Object value) {
        current = value;
    }

    public boolean hasNext() {
        if (reversed) {
            if (index <= 0) {
                return false;
            }

            long i = --index;
            // load on the first step back from the end and whenever a chunk boundary is crossed
            if (!(i != 0 && i + 1 != source.getLength() && i / source.chunkSize == (i + 1) / source.chunkSize)) {
                loadChunk();
            }
            return true;
        }

        if (index >= source.getLength() - 1) {
            return false;
        }

        long i = ++index;
        // With chunkSize 4, indices 0, 4 and 8 trigger a load.
        if (!(i != 0 && i / source.chunkSize == (i - 1) / source.chunkSize)) {
            loadChunk();
        }
        return true;
    }

    public final void reset() {
        index = this.reversed ? source.getLength() : -1;
        current = null;
    }

    private void loadChunk() {
        // Outside the buffer current becomes null, which subclasses treat as no data.
        if (index >= 0 && index < source.getLength()) {
            int chunkNumber = (int) (index / source.chunkSize);
            Chunk chunk = source.chunkManager.getChunk(chunkNumber);

            if (readOnly)
                source.chunkManager.loadForRead(chunk, chunkNumber);
            else
                source.chunkManager.loadForWrite(chunk, chunkNumber);

            current = chunk.getData();
        } else {
            current = null;
        }
    }

    public void remove(){
        throw new UnsupportedOperationException();
    }
}
