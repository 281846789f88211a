/*
 * Combines a per-pixel alpha, read at the caller's pixel index, with a mask byte read at the
 * position inside the block's rectangle, and returns the result in the top byte. Positions outside
 * the rectangle, or whose row-major index falls past the end of the mask, get the block's default
 * alpha instead.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.psd.layer.ResourceBlock2;

/**
 * This class provides color for pixel related to the layer bounds and its mask 
 */
class MaskAlphaSource extends ByteAlphaSource {

    protected int originX;
    protected int originY;
    protected int width;
    protected int height;
    protected int defaultAlpha;
    protected byte[] maskBytes;

    public MaskAlphaSource(byte[] alphaBytes, byte[] maskBytes, ResourceBlock2 block) {
        this.alphaBytes = alphaBytes;
        this.maskBytes = maskBytes;
        originX = block.getLeft();
        width = block.getRight() - originX;
        originY = block.getTop();
        height = block.getBottom() - originY;
        defaultAlpha = (block.getDefaultAlpha() & 0xFF) << 24;
    }

    @Override
    public int getBackgroundColor(int x, int y, int pixelIdx) {
        x -= originX;
        y -= originY;
        if (x >= 0 && y >= 0 && x < width && y < height) {
            int maskIdx = y * width + x;
            if (maskIdx >= maskBytes.length) {
                return defaultAlpha;
            }
            int maskValue = maskBytes[maskIdx] & 0xFF;
            // The two bytes are combined with a bitwise AND, not multiplied: alpha 0xF0 with mask
            // 0x3C gives 0x30.
            return (alphaBytes[pixelIdx] & 0xFF & maskValue & 0xFF) << 24;
        }
        return defaultAlpha;
    }

}
