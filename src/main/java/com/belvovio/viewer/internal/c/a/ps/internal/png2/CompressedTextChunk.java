/*
 * Recognizes one text-related chunk type but returns an empty TextChunk2 without reading the body;
 * PngChunk2.readChunk then jumps past the data to the CRC.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.png2;

import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PngChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.TextChunk2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;

class CompressedTextChunk extends PngChunk2 {
    @Override
    public int getType() {
        return 2052348020;
    }

    CompressedTextChunk() {
    }

    @Override
    protected PngChunk parseChunk(BigEndianStream stream, int length) {
        return new TextChunk2();
    }
}
