package com.belvovio.viewer.internal.c.a.ps.internal.pngchunks;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.x;

/**
 * Builds a 10-byte bKGD chunk body for an RGB background: the type, then three 2-byte samples.
 */
public class RgbBackgroundChunk extends BackgroundChunkBase {
    private int rgb;

    public int getRgb() {
        return rgb;
    }

    public void setRgb(int rgb) {
        this.rgb = rgb;
    }

    @Override
    protected byte[] buildBody() {
        byte[] bytes = new byte[10];
        x.c(((('b') << 24) | (('K') << 16) | (('G') << 8) | (('D'))), bytes, 0);
        int r = (rgb >> 16) & 0x000000ff;
        int g = (rgb >> 8) & 0x000000ff;
        int b = rgb & 0x000000ff;
        // Each 8-bit channel goes in the low byte of its sample, leaving bytes 4, 6 and 8 zero.
        // For example, 0x00FF8040 gives 00 FF 00 80 00 40 after the type, and any top byte is
        // ignored.
        bytes[5] = (byte) r;
        bytes[7] = (byte) g;
        bytes[9] = (byte) b;
        return bytes;
    }
}
