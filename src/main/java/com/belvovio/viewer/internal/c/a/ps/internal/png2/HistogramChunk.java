/*
 * Reads the chunk body as a sequence of unsigned 16-bit frequencies into a new HistogramChunk2.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.png2;

import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.HistogramChunk2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PngChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;

class HistogramChunk extends PngChunk2 {
    HistogramChunk() {
    }

    @Override
    public int getType() {
        return 1749635924;
    }

    @Override
    protected PngChunk parseChunk(BigEndianStream stream, int length) {
        HistogramChunk2 histogramChunk2 = new HistogramChunk2();
        // Two bytes per entry: length 10 gives 5 entries, and with length 11 the last byte is left
        // unread and skipped by readChunk's repositioning.
        int count = length / 2;
        int[] frequencies = new int[count];
        histogramChunk2.setFrequencies(frequencies);
        for (int index = 0; index < count; index++) {
            frequencies[index] = stream.readUInt16();
        }
        return histogramChunk2;
    }
}
