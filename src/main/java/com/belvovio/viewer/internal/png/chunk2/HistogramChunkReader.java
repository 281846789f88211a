/*
 * Reads hIST data as a series of 16-bit frequencies, one per two bytes of data.
 */
package com.belvovio.viewer.internal.png.chunk2;

import com.belvovio.viewer.internal.png.model.Chunk;
import com.belvovio.viewer.internal.png.model.HistogramChunk;
import com.belvovio.viewer.internal.png.stream.BigEndianStream;

class HistogramChunkReader extends ChunkReader {

    @Override
    public int getType() {
        // hIST
        return 1749635924;
    }

    @Override
    protected Chunk readChunkData(BigEndianStream stream, int chunkLength) {
        HistogramChunk histogram = new HistogramChunk();

        // Integer division drops an odd trailing byte; for example, length 7 gives 3 entries.
        // readChunk then resets the position to the checksum, so that leftover byte is never
        // misread.
        int[] frequencies = new int[chunkLength / 2];
        histogram.setFrequencies(frequencies);
        for (int i = 0; i < frequencies.length; i++) {
            frequencies[i] = stream.readUInt16();
        }

        return histogram;
    }
}
