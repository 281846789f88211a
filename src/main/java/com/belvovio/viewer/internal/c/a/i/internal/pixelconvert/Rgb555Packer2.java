/*
 * Packs rows of three-byte B, G, R pixels into 16-bit 5-5-5 values written low byte first, two
 * output bytes per pixel.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/** Converts 24-bit RGB (0-255) to 15-bit little-endian 5-5-5 format (0-31 per channel). */
class Rgb555Packer2 extends PixelConverter {
    private static final int MASK_5BIT = 0x1F;
    private static final int CHANNELS = 3; // RGB components in source

    @Override
    protected void convertRow(byte[] input, int inputOffset, int height, int alignedWidth, int actualWidth,
                              byte[] output, int outputOffset, int outputHeight) {
        for (int row = 0; row < actualWidth; row++) {
            int lineStart = inputOffset + sourceLineSize * row;
            int outIndex = row * outputHeight + outputOffset;
            for (int col = 0; col < alignedWidth; col++) {
                int pixelIndex = col * CHANNELS + lineStart;
                int blue = input[pixelIndex++] & 0xFF;
                int green = input[pixelIndex++] & 0xFF;
                int red = input[pixelIndex] & 0xFF;
                // scale 0-255 down to 0-31 (255 / 31 = 8.2258...)
                int r5 = TypeHelper.roundToInt(red / 8.225806451612904 + 0.5);
                int g5 = TypeHelper.roundToInt(green / 8.225806451612904 + 0.5);
                int b5 = TypeHelper.roundToInt(blue / 8.225806451612904 + 0.5);
                // Blue sits in bits 0-4, green in bits 5-9 and red in bits 10-14, leaving bit 15
                // zero; with all three at 16 the value is 0x4210, stored as 0x10 then 0x42.
                int packed = MASK_5BIT & b5 | (g5 & MASK_5BIT) << 5 | (r5 & MASK_5BIT) << 10;
                output[outIndex++] = (byte) (packed & 0xFF);
                output[outIndex++] = (byte) ((packed & 0xFF00) >> 8);
            }
        }
    }
}
