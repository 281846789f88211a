/*
 * Routes each convertRow call to one of two abstract conversions, chosen once in afterInitialize:
 * the inverted path when the source format equals the 16-bit 565 RGB format, and the standard path
 * otherwise.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.drawing3.PixelFormat2;

/**
 * Converter that can switch between two conversion modes.
 */
abstract class ModeSwitchingConverter extends PixelConverter {
    /**
     * NearestPaletteConverter compares its colorMode with this value to choose its index-map
     * branch.
     */
    protected static final int INDEXED_MODE = 2;
    /**
     * Stays false until afterInitialize runs, so a conversion made before then takes the standard
     * path.
     */
    private boolean inverted = false;

    @Override
    protected void convertRow(byte[] src, int srcOffset, int x, int width, int rows, byte[] dst, int dstOffset, int dstStride) {
        if (!inverted) {
            this.convertStandard(src, srcOffset, x, width, rows, dst, dstOffset, dstStride);
        } else {
            this.convertInverted(src, srcOffset, x, width, rows, dst, dstOffset, dstStride);
        }
    }

    protected abstract void convertStandard(byte[] src, int srcOffset, int x, int width, int rows, byte[] dst, int dstOffset, int dstStride);

    protected abstract void convertInverted(byte[] src, int srcOffset, int x, int width, int rows, byte[] dst, int dstOffset, int dstStride);

    @Override
    protected void afterInitialize() {
        this.inverted = PixelFormat2.areEqual(this.sourceFormat, PixelFormat2.getRgb16Bpp565());
    }
}
