/*
 * Lets a subclass supply two line converters and picks one per source format: initialize decides
 * once, and each convertLine call forwards its arguments unchanged to convertDirect, or to
 * convertAlternate when the source format is 16-bit BGR 565. Until initialize runs, the direct
 * path is used.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;

abstract class ConditionalConverter extends PixelConverter {

    private boolean useAlternate;

    public ConditionalConverter() {
        useAlternate = false;
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int srcWidth, int srcHeight, byte[] dst,
                                    int dstOffset, int dstLineSize) {
        if (!useAlternate) {
            convertDirect(src, srcOffset, srcX, srcWidth, srcHeight, dst, dstOffset, dstLineSize);
        } else {
            convertAlternate(src, srcOffset, srcX, srcWidth, srcHeight, dst, dstOffset, dstLineSize);
        }
    }

    protected abstract void convertDirect(byte[] src, int srcOffset, int srcX, int srcWidth, int srcHeight,
                                          byte[] dst, int dstOffset, int dstLineSize);

    protected abstract void convertAlternate(byte[] src, int srcOffset, int srcX, int srcWidth, int srcHeight,
                                             byte[] dst, int dstOffset, int dstLineSize);

    @Override
    protected void initialize() {
        // Only the source format is checked; the destination format does not affect the choice.
        useAlternate = ColorSpace2.isSame(srcPixelFormat, ColorSpace2.getBgr16Bpp565());
    }
}
