/*
 * Routes each convertLine call to one of two row converters that subclasses supply, choosing by a
 * flag that initialize sets when the source format equals PixelFormat2's 16-bit RGB 565 format.
 * Subclasses implement both convertPlainRows and convertAlternateRows with the same arguments, and
 * the path stays fixed between calls to initialize.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.drawing7.PixelFormat2;

/**
 * Base class for converters that alternate between two conversion paths
 * depending on whether the source format is 16-bit RGB 565.
 */
abstract class ModeSwitchConverter extends ColorConverterBase {

    protected static final int BYTES_PER_PIXEL = 2;
    /**
     * Stays false until initialize runs, so a convertLine call made before initialization takes
     * the plain path.
     */
    private boolean useAlternate = false;

    @Override
    protected void convertLine(byte[] sourceBytes, int sourceBytesOffset, int x, int width, int height, byte[] destinationBytes, int destinationBytesOffset, int destinationLineSize) {
        if (!useAlternate) {
            convertPlainRows(sourceBytes, sourceBytesOffset, x, width, height, destinationBytes, destinationBytesOffset, destinationLineSize);
        } else {
            convertAlternateRows(sourceBytes, sourceBytesOffset, x, width, height, destinationBytes, destinationBytesOffset, destinationLineSize);
        }
    }

    protected abstract void convertPlainRows(byte[] sourceBytes, int sourceBytesOffset, int x, int width, int height, byte[] destinationBytes, int destinationBytesOffset, int destinationLineSize);

    protected abstract void convertAlternateRows(byte[] sourceBytes, int sourceBytesOffset, int x, int width, int height, byte[] destinationBytes, int destinationBytesOffset, int destinationLineSize);

    @Override
    protected void initialize() {
        useAlternate = PixelFormat2.areEqual(srcFormat, PixelFormat2.getRgb16Bpp565());
    }

}
