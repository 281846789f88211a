/*
 * Sends 16bpp-to-CMYK conversion to one of two subclass methods, chosen by a flag that
 * onInitialize sets from the target format.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;

/**
 * Converts 16bpp image to Cmyk
 */
abstract class PrimitiveSerializer extends PixelConverterBase {
    /**
     * Two bytes per 16-bit source pixel, shared with subclasses.
     */
    protected static final int bytesPerPixel = 2;
    /**
     * Stays false, which selects the RGB555 path, unless onInitialize has run and found
     * targetFormat equal to the 565 format. convert reads it on every call, so initialization must
     * come first.
     */
    private boolean isRgb565 = false;

    /** {@inheritDoc} */
    @Override
    protected void convert(byte[] srcData, int srcStartIndex, int targetOffset, int pixels, int rows, byte[] dstData, int dstStartIndex, int dstStride) {
        if (!this.isRgb565) {
            this.convertRgb555ToCmyk(srcData, srcStartIndex, targetOffset, pixels, rows, dstData, dstStartIndex, dstStride);
        } else {
            this.convertRgb565ToCmyk(srcData, srcStartIndex, targetOffset, pixels, rows, dstData, dstStartIndex, dstStride);
        }
    }

    /**
     * Converts RGB565 image to Cmyk
     */
    protected abstract void convertRgb565ToCmyk(byte[] srcData, int srcStartIndex, int targetOffset, int pixels, int rows, byte[] dstData, int dstStartIndex, int dstStride);

    /**
     * Converts RGB555 image to Cmyk
     */
    protected abstract void convertRgb555ToCmyk(byte[] srcData, int srcStartIndex, int targetOffset, int pixels, int rows, byte[] dstData, int dstStartIndex, int dstStride);

    /**
     * The method initializing
     */
    @Override
    protected void onInitialize() {
        this.isRgb565 = PixelFormat2.op_Equality(this.targetFormat, PixelFormat2.getRgb16Bpp565());
    }
}
