/*
 * Copies the raw chunk body, without interpreting it, into a new byte array of the declared length
 * held by a TransparencyChunk. Length 0 gives an empty array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.png2;

import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PngChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.TransparencyChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;

class TransparencyChunk2 extends PngChunk2 {
    TransparencyChunk2() {
    }

    @Override
    public int getType() {
        return 1951551059;
    }

    @Override
    protected PngChunk parseChunk(BigEndianStream stream, int length) {
        TransparencyChunk transparencyChunk = new TransparencyChunk();
        transparencyChunk.setData(new byte[length]);
        stream.read(transparencyChunk.getData(), 0, transparencyChunk.getData().length);
        return transparencyChunk;
    }
}
