/*
 * Builds a bKGD chunk body for a gray background: 6 bytes, with the 4-byte type followed by a
 * 2-byte slot at offset 4.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngchunks;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.x;

public class GrayBackgroundChunk extends BackgroundChunkBase {
    /**
     * Stored as an int, but the body reserves only the two bytes after the type for it.
     */
    private int grayValue;

    public int getGrayValue() {
        return grayValue;
    }

    public void setGrayValue(int grayValue) {
        this.grayValue = grayValue;
    }

    @Override
    protected byte[] buildBody() {
        byte[] bytes = new byte[6];
        x.c(((('b') << 24) | (('K') << 16) | (('G') << 8) | (('D'))), bytes, 0);
        // gray value follows the 4-byte chunk type
        x.b(grayValue, bytes, 4);
        return bytes;
    }
}
