/*
 * Converts four-byte source pixels to one grey byte each: the inverted bytes are combined by
 * AlphaBlender.invertedMultiply into three channels, which are weighted and rounded.
 */
package com.belvovio.viewer.internal.pixelconvert3;

/**
 * Converts image to grayscale.
 */
class LuminanceConverter2 extends PixelConverter {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLength, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        int[] value = new int[3];
        int[] inverted = new int[4];

        for (int l = 0; l < height; l++) {
            int off1 = srcOffset + srcLineSize * l;
            int off2 = l * dstStride + dstOffset;

            int offset = off1;

            for (int i = 0; i < width; i++) {
                inverted[0] = 0xFF - (src[offset++] & 0xFF);
                inverted[1] = 0xFF - (src[offset++] & 0xFF);
                inverted[2] = 0xFF - (src[offset++] & 0xFF);
                inverted[3] = 0xFF - (src[offset++] & 0xFF);

                AlphaBlender.invertedMultiply(inverted, value);

                // Convert to the grayscale
                int aPixelLuminance = 2126 * value[0] + 7152 * value[1] + 722 * value[2];

                // Round the value to write
                dst[off2++] = (byte)(aPixelLuminance / 10000 + (aPixelLuminance % 10000 >= 5000 ? 1 : 0));
            }
        }
    }
}
