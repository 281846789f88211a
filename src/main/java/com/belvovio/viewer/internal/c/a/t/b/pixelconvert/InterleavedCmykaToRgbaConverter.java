/*
 * Converts rows of CMYK pixels to four-byte output in source channel order. An alpha byte is
 * copied when source pixels are five bytes wide; otherwise 255 is written. Each output colour byte
 * is clamped to 0..255.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class InterleavedCmykaToRgbaConverter extends ColorConverter2 {
    @Override
    protected void convertBlock(
            byte srcBuffer[], int srcStartIndex, int bufferStep, int blockWidth, int blockHeight,
            byte destBuffer[], int destStartIndex, int destStride) {

        // five bytes per source pixel means an alpha byte follows the CMYK bytes
        final boolean alpha = sourceFormat.getBytesPerPixel() == 5;

        for (int row = 0; row < blockHeight; ++row) {
            int srcRowIndex = srcStartIndex + sourceLineSize * row;
            int dstRowIndex = destStartIndex + row * destStride;

            for (int col = 0; col < blockWidth; ++col) {
                // The pixel start is recomputed from the source bytes-per-pixel, so srcIndex never
                // has to step over a trailing alpha byte itself, and pixels of any width are
                // skipped whole.
                int srcIndex = srcRowIndex + col * this.sourceFormat.getBytesPerPixel();

                double C = 1.0 - (srcBuffer[srcIndex++] & 0xff) / 255.0;
                double M = 1.0 - (srcBuffer[srcIndex++] & 0xff) / 255.0;
                double Y = 1.0 - (srcBuffer[srcIndex++] & 0xff) / 255.0;
                double K = 1.0 - (srcBuffer[srcIndex++] & 0xff) / 255.0;

                // Unlike the BGRA converter, the channel from the first source byte is written
                // first; since 1 - C is the byte over 255, the value is the first byte times the
                // fourth byte over 255.
                destBuffer[dstRowIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - C) * (1.0 - K), 0.0, 255.0), 14);
                destBuffer[dstRowIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - M) * (1.0 - K), 0.0, 255.0), 14);
                destBuffer[dstRowIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - Y) * (1.0 - K), 0.0, 255.0), 14);
                // At this point srcIndex points at the fifth byte, which is read as alpha only
                // when pixels are five bytes wide.
                destBuffer[dstRowIndex++] = (byte) (alpha ? srcBuffer[srcIndex] : 255);
            }
        }
    }

    private static double clamp(double value, double min, double max) {
        return (value < min) ? min : (value > max) ? max : value;
    }
}
