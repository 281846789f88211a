/*
 * Returns the unsigned byte at the caller's pixel index, shifted into the top byte as alpha with
 * zero colour bits; subclasses fill alphaBytes directly.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

class ByteAlphaSource extends FilterFactory {

    protected byte[] alphaBytes;

    protected ByteAlphaSource() {
    }

    public ByteAlphaSource(byte[] alphaBytes) {
        this.alphaBytes = alphaBytes;
    }

    @Override
    public int getBackgroundColor(int x, int y, int pixelIdx) {
        int alpha = (alphaBytes[pixelIdx] & 0xFF) << 24;
        return alpha;
    }

}
