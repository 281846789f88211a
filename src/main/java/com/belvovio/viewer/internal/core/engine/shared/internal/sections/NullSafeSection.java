/*
 * Section over part of one chunk, used for reading. Requesting its array prepares the chunk for
 * reading and yields the handle's default data when the chunk holds none. Slices stay in the same
 * chunk.
 */
package com.belvovio.viewer.internal.core.engine.shared.internal.sections;

import com.belvovio.viewer.internal.core.base.system.internal.buffers.Chunk;

public final class NullSafeSection extends ArraySectionBase {
    public NullSafeSection(ArrayHandle handle, int chunkIndex, long offset, long length) {
        super(handle, chunkIndex, offset, length);
    }

    @Override
    public <T> T getArray() {
        Chunk chunk = this.handle.array.chunkManager.getChunk(this.chunkIndex);
        this.handle.array.chunkManager.prepareForRead(chunk, this.chunkIndex);
        // A chunk without data falls back to the handle's data
        if (chunk.getData() == null) {
            return (T) this.handle.getDefaultData();
        }
        return (T) chunk.getData();
    }

    @Override
    public ArraySection sliceFrom(long offset) {
        // With offset 952 and length 1096, sliceFrom(100) gives offset 1052 and length 996, while
        // sliceLength(100) keeps offset 952 with length 100.
        return new NullSafeSection(this.handle, this.chunkIndex, this.offset + offset, this.length - offset);
    }

    @Override
    public ArraySection sliceLength(long length) {
        return new NullSafeSection(this.handle, this.chunkIndex, this.offset, length);
    }
}
