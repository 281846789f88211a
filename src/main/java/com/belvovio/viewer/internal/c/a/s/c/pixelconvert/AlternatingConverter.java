/*
 * Sends each line conversion to one of two subclass hooks, chosen during initialization by
 * comparing the input color model with the 16-bit 565 RGB format. onInitialized has to run before
 * convertLine. Until it does, the flag stays false and the default hook is used.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;

public abstract class AlternatingConverter extends ColorConverter2 {
    // true when the input format is 16-bit RGB 565
    private boolean isRgb565Input = false;

    @Override
    protected void convertLine(byte[] src, int srcStartIndex, int srcInc, int width, int height, byte[] dst, int dstStartIndex, int dstInc) {
        if (!isRgb565Input) {
            convertLineDefault(src, srcStartIndex, srcInc, width, height, dst, dstStartIndex, dstInc);
        } else {
            convertLineRgb565(src, srcStartIndex, srcInc, width, height, dst, dstStartIndex, dstInc);
        }
    }

    protected abstract void convertLineDefault(byte[] src, int srcStartIndex, int srcInc, int width, int height, byte[] dst, int dstStartIndex, int dstInc);

    protected abstract void convertLineRgb565(byte[] src, int srcStartIndex, int srcInc, int width, int height, byte[] dst, int dstStartIndex, int dstInc);

    @Override
    protected void onInitialized() {
        // The choice is made once here, so it is only refreshed when the converter is initialized
        // again.
        isRgb565Input = PixelFormat2.equalFormats(inputColorModel, PixelFormat2.getRgb16Bpp565());
    }
}
