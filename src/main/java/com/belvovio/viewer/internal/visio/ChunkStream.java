/*
 * Loads a stream's data on construction and splits it into chunks in buffer order through the
 * supplied ChunkFactory. Each accepted chunk is added to the inherited chunk collection. Parsing
 * stops at the first chunk that is unknown or runs past the data.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

class ChunkStream extends ShapeNode {
    private ChunkFactory chunkFactory;

    ChunkStream(RecordHeader record, byte[] data, ChunkFactory chunkFactory) throws Exception {
        super(record, data);
        // Must be assigned before parseChunks runs, because parsing reads the version and the
        // chunks through this factory.
        this.chunkFactory = chunkFactory;
        getStreamData().load();
        parseChunks();
    }

    @Override
    public String toString() {
        return MessageFormatter.format(
                "Chunk stream: format={0}, type={1}, number of chunks={2}.",
                getPointer().getFormat(), getPointer().getType(), getChunks().getCount());
    }

    private void parseChunks() throws Exception {
        int currentPosition = 0;
        byte[] buffer = getStreamData().getBytes();
        while (currentPosition < buffer.length) {
            // Parsing stops when too few bytes remain for a header. Below version 6 it ends once
            // position+12 reaches the buffer length, otherwise once position+19 does. For example,
            // a 30-byte buffer at position 11 with version 6 stops because 11+19 >= 30.
            if (chunkFactory.getVersion() < 6) {
                if (currentPosition + 12 >= buffer.length) {
                    return;
                }
            } else if (currentPosition + 19 >= buffer.length) {
                return;
            }

            ChunkReader chunk = chunkFactory.readChunk(buffer, currentPosition);
            if (chunk != null) {
                // A chunk whose stated length runs past the buffer is dropped, and the position
                // jumps to the end so no further chunks are read.
                if (currentPosition + chunk.getHeader().getLength() <= buffer.length) {
                    getChunks().add(chunk);
                    currentPosition += chunk.getSize();
                } else {
                    currentPosition = buffer.length;
                }
            } else {
                currentPosition = buffer.length; // disable further parsing
            }
        }
    }

}
