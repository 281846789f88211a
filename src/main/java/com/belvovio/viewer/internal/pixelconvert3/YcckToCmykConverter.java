/*
 * Converts four-byte YCCK pixels to CMYK: the first three bytes go through the JPEG YCbCr-to-RGB
 * formulas in floating point, each result is subtracted from 255 and clamped, and the fourth byte
 * is copied unchanged.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class YcckToCmykConverter extends PixelConverter {
    @Override
    protected void convertLine(final byte[] srcData, final int xOff, final int yOff, final int width, final int height, final byte[] destData, final int destOffset, final int destLen) {
        for (int i = 0; i < height; ++i) {
            int srcIndex = xOff + this.srcLineSize * i;
            int destIndex = destOffset + i * destLen;
            for (int j = 0; j < width; ++j) {
                final int luma = srcData[srcIndex++] & 0xFF;
                final int cb = srcData[srcIndex++] & 0xFF;
                final int cr = srcData[srcIndex++] & 0xFF;
                final byte black = srcData[srcIndex++];
                // The constants equal the coefficients times 128, which centers the chroma; Y 200
                // with Cb and Cr 128 gives cyan 55, and about 55 for magenta and yellow.
                final double cyan = 255.0 - (luma + cr * 1.402 - 179.456);
                final double magenta = 255.0 - (luma - 0.34414 * cb - 0.71414 * cr + 135.45984);
                final double yellow = 255.0 - (luma + 1.7718 * cb - 226.816);
                destData[destIndex++] = (byte)((int)MathOps.max(0.0, MathOps.min(255.0, cyan)) & 0xFF);
                destData[destIndex++] = (byte)((int)MathOps.max(0.0, MathOps.min(255.0, magenta)) & 0xFF);
                destData[destIndex++] = (byte)((int)MathOps.max(0.0, MathOps.min(255.0, yellow)) & 0xFF);
                destData[destIndex++] = black;
            }
        }
    }
}
