/*
 * Supplies an alpha-only colour for each pixel from a byte grid that covers the block's rectangle,
 * indexed by position relative to its left and top, so the caller's pixel index is ignored. Pixels
 * outside the rectangle get the block's default alpha, and every result has alpha in the top byte
 * and zero colour bits.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.psd.layer.ResourceBlock2;

class BoundsAlphaSource extends ByteAlphaSource {

    private int originX;
    private int originY;
    private int boundsWidth;
    private int boundsHeight;
    private int defaultAlpha;

    public BoundsAlphaSource(byte[] alphaBytes, ResourceBlock2 block) {
        this.alphaBytes = alphaBytes;
        originX = block.getLeft();
        boundsWidth = block.getRight() - originX;
        originY = block.getTop();
        boundsHeight = block.getBottom() - originY;
        defaultAlpha = (block.getDefaultAlpha() & 0xFF) << 24;
    }


    @Override
    public int getBackgroundColor(int x, int y, int pixelIdx) {
        x -= originX;
        y -= originY;
        if (x >= 0 && y >= 0 && x < boundsWidth && y < boundsHeight) {
            int alpha = (this.alphaBytes[y * boundsWidth + x] & 0xFF) << 24;
            return alpha;
        }
        return defaultAlpha;
    }

}
