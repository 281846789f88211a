/*
 * Reads four-byte YCCK pixels and writes three bytes each, in yellow, magenta, cyan order. The
 * first three bytes become inverted, clamped color values by the JPEG formulas, and the fourth
 * byte is not written but scales all three by its value over 255.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class YcckToCmykScaled extends PixelConverter {
    @Override
    protected void convertLine(final byte[] srcData, final int xOff, final int yOff, final int width, final int height, final byte[] destData, final int destOffset, final int destLen) {
        final int minValue = 0;
        final int maxValue = 255;
        final int srcLineSize = this.srcLineSize;
        byte[] src = srcData;
        byte[] dest = destData;
        int srcRow = xOff;
        int destRow = destOffset;
        int row = 0;
        while (row < height) {
            int srcIndex = srcRow;
            int destIndex = destRow;
            for (int col = 0; col < width; ++col) {
                // These are the constants 255 and 0, used as the inversion base and the clamping
                // range.
                final int max = maxValue & 0xFF;
                final int min = minValue & 0xFF;
                final int luma = src[srcIndex++] & 0xFF;
                final int cb = src[srcIndex++] & 0xFF;
                final int cr = src[srcIndex++] & 0xFF;
                final int fourth = src[srcIndex++] & 0xFF;
                double cyan = max - (luma + cr * 1.402 - 179.456);
                double magenta = max - (luma - 0.34414 * cb - 0.71414 * cr + 135.45984);
                double yellow = max - (luma + 1.7718 * cb - 226.816);
                // the fourth channel scales the other three
                final double scale = fourth / 255.0;
                cyan = ((cyan < min) ? min : ((cyan > max) ? max : cyan));
                magenta = ((magenta < min) ? min : ((magenta > max) ? max : magenta));
                yellow = ((yellow < min) ? min : ((yellow > max) ? max : yellow));
                // With the fourth byte 128 the scale is about 0.502, so a cyan of 55 becomes 27.6,
                // plus 0.5 before the byte conversion.
                dest[destIndex++] = TypeHelper.toByte(yellow * scale + 0.5);
                dest[destIndex++] = TypeHelper.toByte(magenta * scale + 0.5);
                dest[destIndex++] = TypeHelper.toByte(cyan * scale + 0.5);
            }
            ++row;
            // Row starts advance by srcLineSize in the source and destLen in the output.
            srcRow += srcLineSize;
            destRow += destLen;
        }
    }
}
