/*
 * Reads a histogram chunk as a sequence of 16-bit entries.
 */
package com.belvovio.viewer.internal.imaging.engine.core.internal.chunkreaders;

import com.belvovio.viewer.internal.c.a.i.internal.png3.GifStreamWriter;
import com.belvovio.viewer.internal.c.a.i.internal.png4.Chunk;
import com.belvovio.viewer.internal.c.a.i.internal.png4.HistogramChunk;

class HistogramReader extends ChunkReader {
    @Override
    public int getType() {
        // "hIST"
        return 0x68_49_53_54;
    }

    @Override
    protected Chunk readChunk(GifStreamWriter stream) {
        HistogramChunk chunk = new HistogramChunk();
        // There is one entry per two payload bytes, so an odd length such as 7 gives 3 entries,
        // and the spare byte is skipped when read repositions to the CRC.
        chunk.setHistogram(new int[this.length / 2]);
        for (int i = 0; i < this.length / 2; i++) {
            chunk.getHistogram()[i] = stream.readShort();
        }
        return chunk;
    }
}
