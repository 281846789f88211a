/*
 * Widens rows of three-byte pixels to four bytes by copying the three source bytes in their
 * original order and appending 0xFF.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

/**
 * Converts interleaved-input RGB (3-channel) data to RGBA32 format (R, G, B, A=0xFF).
 */
class RgbToRgbaConverter2 extends PixelConverter {
    private static final int CHANNELS = 3; // RGB in source data

    @Override
    protected void convertRow(byte[] input, int inputOffset, int height, int alignedWidth, int actualWidth,
                              byte[] output, int outputOffset, int outputHeight) {
        // By position, actualWidth is the row count and alignedWidth the pixels per row; each
        // pixel is found at col * CHANNELS from its row start, and each row start is
        // sourceLineSize bytes past the previous one.
        for (int row = 0; row < actualWidth; row++) {
            int lineStart = inputOffset + sourceLineSize * row;
            int outIndex = row * outputHeight + outputOffset;
            for (int col = 0; col < alignedWidth; col++) {
                int pixelIndex = col * CHANNELS + lineStart;
                int blue = input[pixelIndex++];
                int green = input[pixelIndex++];
                int red = input[pixelIndex];
                output[outIndex++] = (byte) blue;
                output[outIndex++] = (byte) green;
                output[outIndex++] = (byte) red;
                output[outIndex++] = (byte) 0xFF; // full alpha
            }
        }
    }
}
