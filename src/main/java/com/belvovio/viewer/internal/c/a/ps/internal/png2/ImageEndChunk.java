/*
 * Accepts only an empty end chunk body and returns a new EndChunk; any non-zero length raises
 * ArgumentException2, which readChunk does not catch, so it propagates whatever the data recovery
 * setting.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.png2;

import com.belvovio.viewer.internal.c.a.ps.exceptions.common.ArgumentException2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.EndChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PngChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;

class ImageEndChunk extends PngChunk2 {
    @Override
    public int getType() {
        return 1229278788;
    }

    ImageEndChunk() {
    }

    @Override
    protected PngChunk parseChunk(BigEndianStream stream, int length) {
        if (length != 0) {
            throw new ArgumentException2("Invalid end of image marker.");
        }
        return new EndChunk();
    }
}
