/*
 * Reads one signed 32-bit big-endian value from the chunk body into a new GammaChunk2. The
 * declared length is not checked, and readChunk repositions the stream afterwards.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.png2;

import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.GammaChunk2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PngChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;

class GammaChunk extends PngChunk2 {
    GammaChunk() {
    }

    @Override
    public int getType() {
        return 1732332865;
    }

    @Override
    protected PngChunk parseChunk(BigEndianStream stream, int length) {
        GammaChunk2 gammaChunk2 = new GammaChunk2();
        gammaChunk2.setGamma(stream.readInt32());
        return gammaChunk2;
    }
}
