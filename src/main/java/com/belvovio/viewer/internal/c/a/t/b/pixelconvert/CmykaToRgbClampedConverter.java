/*
 * Converts rows of four-byte CMYK pixels into three-byte pixels in source channel order. Each
 * output byte comes from one colour byte and the fourth byte, and is clamped to 0..255 before it
 * is narrowed to a byte.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Converter from CMYK to RGB
 */
public class CmykaToRgbClampedConverter extends ColorConverter2 {

    // Converts from CMYK to RGB
    @Override
    protected void convertBlock(byte[] srcBuffer, int srcStartIndex, int bufferStep, int blockWidth, int blockHeight, byte[] destBuffer, int destStartIndex, int destStride) {
        sourceFormat.getBytesPerPixel();
        for (int row = 0; row < blockHeight; row++) {
            // The row base is recomputed from srcStartIndex for every row, so srcIndex only has to
            // advance within a row.
            int srcRowIndex = srcStartIndex + sourceLineSize * row;
            int destRowIndex = row * destStride + destStartIndex;
            int srcIndex = srcRowIndex;
            for (int col = 0; col < blockWidth; col++) {
                double C = 1.0 - (srcBuffer[srcIndex++] & 0xff) / 255.0;
                double M = 1.0 - (srcBuffer[srcIndex++] & 0xff) / 255.0;
                double Y = 1.0 - (srcBuffer[srcIndex++] & 0xff) / 255.0;
                double K = 1.0 - (srcBuffer[srcIndex++] & 0xff) / 255.0;
                // Because 1 - C equals the first byte over 255, the value is the first byte times
                // the fourth byte over 255; for example, 200 and 255 give 200.
                destBuffer[destRowIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - C) * (1.0 - K), 0.0, 255.0), 14);
                destBuffer[destRowIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - M) * (1.0 - K), 0.0, 255.0), 14);
                destBuffer[destRowIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - Y) * (1.0 - K), 0.0, 255.0), 14);
            }
        }
    }

    /**
     * Returns min when value is below it, max when value is above it, and value otherwise; NaN
     * fails both tests and is returned unchanged.
     */
    private static double clamp(double value, double min, double max) {
        return (value < min) ? min : (value > max) ? max : value;
    }

}
