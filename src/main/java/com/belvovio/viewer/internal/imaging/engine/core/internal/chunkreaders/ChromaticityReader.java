/*
 * Reads a chromaticity chunk as four points, each built from two consecutive ints, in the order
 * white point, red, green, blue.
 */
package com.belvovio.viewer.internal.imaging.engine.core.internal.chunkreaders;

import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.c.a.i.internal.png3.GifStreamWriter;
import com.belvovio.viewer.internal.c.a.i.internal.png4.Chunk;
import com.belvovio.viewer.internal.c.a.i.internal.png4.ChromaticityChunk;

class ChromaticityReader extends ChunkReader {
    @Override
    public int getType() {
        // "cHRM"
        return 0x63_48_52_4D;
    }

    @Override
    protected Chunk readChunk(GifStreamWriter stream) {
        ChromaticityChunk chunk = new ChromaticityChunk();
        // Java evaluates arguments left to right, so the first int of each pair becomes the first
        // Point2 argument, and the statement order fixes which pair goes to which colour.
        chunk.copyWhitePointTo(new Point2(stream.readInt(), stream.readInt()));
        chunk.copyRedTo(new Point2(stream.readInt(), stream.readInt()));
        chunk.copyGreenTo(new Point2(stream.readInt(), stream.readInt()));
        chunk.copyBlueTo(new Point2(stream.readInt(), stream.readInt()));
        return chunk;
    }
}
