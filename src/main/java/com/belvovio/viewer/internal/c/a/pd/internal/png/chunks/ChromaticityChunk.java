/*
 * Reads a chromaticity chunk payload of eight big-endian 32-bit ints into four points. The points
 * are white, red, green and blue, in that order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.png.chunks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.BigEndianWriter;

class ChromaticityChunk extends Chunk {
    @Override
    public int getType() {
        // cHRM
        return 1665684045;
    }

    @Override
    protected com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.Chunk readData(BigEndianWriter stream) {
        com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.ChromaticityChunk data = new com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.ChromaticityChunk();

        // Java evaluates arguments left to right, so each pair's first int becomes the first
        // Point2 argument; the four pairs use 32 bytes in all.
        data.copyWhiteTo(new Point2(stream.readInt32(), stream.readInt32()));
        data.copyRedTo(new Point2(stream.readInt32(), stream.readInt32()));
        data.copyGreenTo(new Point2(stream.readInt32(), stream.readInt32()));
        data.copyBlueTo(new Point2(stream.readInt32(), stream.readInt32()));

        return data;
    }
}
