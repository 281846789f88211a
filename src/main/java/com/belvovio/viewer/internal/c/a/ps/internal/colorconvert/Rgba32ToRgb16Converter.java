/*
 * Packs the first three bytes of each four-byte pixel into a two-byte 5-5-5 value, written low
 * byte first, and ignores the fourth byte.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.conversion.TypeHelper;

/**
 * Converts RGBA32 pixels into RGB16 using algorithmic 5-bit channel packing.
 */
class Rgba32ToRgb16Converter extends ColorConverterBase {

    private static final int MAX_5BIT = 31;
    private static final int BYTES_PER_PIXEL = 4;

    @Override
    protected void convertLine(byte[] sourceBytes, int sourceBytesOffset, int x, int width, int height, byte[] destinationBytes, int destinationBytesOffset, int destinationLineSize) {
        for (int linesCopied = 0; linesCopied < height; linesCopied++) {
            int sourceOffsetLocal = sourceBytesOffset + lineSize * linesCopied;
            int destinationOffset = linesCopied * destinationLineSize + destinationBytesOffset;
            for (int samplesToSave = 0; samplesToSave < width; samplesToSave++) {
                int pixelOffset = samplesToSave * BYTES_PER_PIXEL + sourceOffsetLocal;
                byte b = sourceBytes[pixelOffset++];
                byte g = sourceBytes[pixelOffset++];
                byte r = sourceBytes[pixelOffset];
                // large_red accumulates all three fields: byte b goes to bits 0-4, g to bits 5-9
                // and r to bits 10-14, which leaves bit 15 zero. Dividing by 8.2258 maps 0-255
                // onto about 0-31, and the & 31 keeps five bits before each shift.
                int large_red = 31 & TypeHelper.toInt((b & 255) / 8.225806451612904 + 0.5);
                large_red = large_red | ((31 & TypeHelper.toInt((g & 255) / 8.225806451612904 + 0.5)) << 5);
                large_red = large_red | ((31 & TypeHelper.toInt((r & 255) / 8.225806451612904 + 0.5)) << 10);
                destinationBytes[destinationOffset++] = (byte)(large_red & 255);
                // Mask 65280 selects bits 8-15, the high byte.
                destinationBytes[destinationOffset++] = (byte)((large_red & 65280) >> 8);
            }
        }
    }

}
