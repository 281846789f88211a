/*
 * Records where the compressed image data lives instead of reading it: the returned IdatChunk gets
 * the underlying source, the source's position at call time through setStreamLength, and the
 * declared chunk length through setStreamIndex.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.png2;

import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.IdatChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PngChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

public class ImageDataChunk extends PngChunk2 {
    @Override
    public int getType() {
        return 1229209940;
    }

    public ImageDataChunk() {
    }

    @Override
    protected PngChunk parseChunk(BigEndianStream stream, int length) {
        IdatChunk idatChunk = new IdatChunk();
        ImageSource source = stream.getSource();
        idatChunk.setStreamLength(source.getPosition());
        idatChunk.setCompressedStream(source);
        idatChunk.setStreamIndex(length);
        return idatChunk;
    }
}
