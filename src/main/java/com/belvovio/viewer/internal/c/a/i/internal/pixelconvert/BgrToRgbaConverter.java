/*
 * Expands rows of three-byte B, G, R pixels into four-byte R, G, B, A pixels with alpha fixed at
 * 0xFF, so each output row needs four bytes per pixel where the input used three.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

/**
 * Converts BGR-interleaved input data to RGBA32 format (R, G, B, A=0xFF).
 */
class BgrToRgbaConverter extends PixelConverter {
    @Override
    protected void convertRow(byte[] srcPixels, int srcBase, int alignedWidth, int actualWidth, int width,
                              byte[] dstPixels, int dstBase, int pixelStep) {
        for (int row = 0; row < width; ++row) {
            // Input rows are sourceLineSize bytes apart, so any row padding is skipped, while
            // output rows start pixelStep bytes apart.
            int srcOffset = srcBase + sourceLineSize * row;
            int dstOffset = row * pixelStep + dstBase;
            for (int col = 0, offset = srcOffset; col < actualWidth; ++col) {
                int blue = srcPixels[offset++];
                int green = srcPixels[offset++];
                int red = srcPixels[offset++];
                dstPixels[dstOffset++] = (byte) red;
                dstPixels[dstOffset++] = (byte) green;
                dstPixels[dstOffset++] = (byte) blue;
                dstPixels[dstOffset++] = (byte) 0xFF; // full alpha
            }
        }
    }
}
