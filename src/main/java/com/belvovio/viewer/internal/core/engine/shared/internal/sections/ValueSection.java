/*
 * Section over part of one chunk, used for writing. Requesting its array prepares the chunk for
 * writing and returns its data, with no default fallback. BufferedArray uses it for copy
 * destinations.
 */
package com.belvovio.viewer.internal.core.engine.shared.internal.sections;

import com.belvovio.viewer.internal.core.base.system.internal.buffers.Chunk;

public final class ValueSection extends ArraySectionBase {
    public ValueSection(ArrayHandle handle, int chunkIndex, long offset, long length) {
        super(handle, chunkIndex, offset, length);
    }

    @Override
    public <T> T getArray() {
        Chunk chunk = this.handle.array.chunkManager.getChunk(this.chunkIndex);
        this.handle.array.chunkManager.prepareForWrite(chunk, this.chunkIndex);
        return (T) chunk.getData();
    }

    @Override
    public ArraySection sliceFrom(long offset) {
        // Slices keep the same chunk and only move the window within it.
        return new ValueSection(this.handle, this.chunkIndex, this.offset + offset, this.length - offset);
    }

    @Override
    public ArraySection sliceLength(long length) {
        return new ValueSection(this.handle, this.chunkIndex, this.offset, length);
    }
}
