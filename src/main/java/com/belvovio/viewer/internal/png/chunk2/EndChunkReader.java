/*
 * Reads the IEND chunk, which carries no data. A zero length yields an empty EndChunk marker, and
 * any nonzero length is rejected with an exception rather than skipped.
 */
package com.belvovio.viewer.internal.png.chunk2;

import com.belvovio.viewer.internal.core.drawing.imaging.exceptions.general.ImageException2;
import com.belvovio.viewer.internal.png.model.Chunk;
import com.belvovio.viewer.internal.png.model.EndChunk;
import com.belvovio.viewer.internal.png.stream.BigEndianStream;

class EndChunkReader extends ChunkReader {

    @Override
    public int getType() {
        // IEND
        return 1229278788;
    }

    @Override
    protected Chunk readChunkData(BigEndianStream stream, int chunkLength) {
        if(chunkLength == 0) {
            return new EndChunk();
        }

        throw new ImageException2("Invalid end of image marker.");
    }
}
