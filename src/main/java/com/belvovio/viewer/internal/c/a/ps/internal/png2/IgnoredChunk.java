/*
 * Matches one type code and yields null, so readChunk returns null for that chunk while still
 * positioning the stream as for any other chunk.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.png2;

import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PngChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;

class IgnoredChunk extends PngChunk2 {
    IgnoredChunk() {
    }

    @Override
    public int getType() {
        return 1933723988;
    }

    @Override
    protected PngChunk parseChunk(BigEndianStream stream, int length) {
        return null;
    }
}
