/*
 * Holds binary blocks that are read by position.
 */
package com.belvovio.viewer.internal.c.a.cd.core.chunks;

public class ChunkList {
    private BinaryBlock[] chunks;
    
    public final int getChunkCount() {
        return chunks.length;
    }

    public final BinaryBlock getChunk(int index) {
        // Indexes at or past the count yield null.
        if (index >= getChunkCount()) {
            return null;
        }

        return chunks[index];
    }
}
