package com.belvovio.viewer.internal.c.a.ps.internal.pngchunks;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.x;

/**
 * bKGD chunk holding a palette index
 *
 */
public class PaletteBackgroundChunk2 extends BackgroundChunkBase {
    private int paletteIndex;

    /**
     * Index of color in palette
     *
     * @return Index of color in palette
     */
    public int getPaletteIndex() {
        return paletteIndex;
    }

    public void setPaletteIndex(int paletteIndex) {
        this.paletteIndex = paletteIndex;
    }

    @Override
    protected byte[] buildBody() {
        // 4-byte type plus one index byte. The index is cut to its low 8 bits, so 256 becomes 0.
        byte[] bytes = new byte[5];
        x.c(((('b') << 24) | (('K') << 16) | (('G') << 8) | (('D'))), bytes, 0);
        bytes[4] = (byte) paletteIndex;
        return bytes;
    }
}
