/*
 * Rewrites rows of three-byte pixels by reversing the byte order of each pixel, so B, G, R in the
 * source becomes R, G, B in the output. Input rows are sourceLineSize bytes apart and output rows
 * pixelStep bytes apart.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

/** Converts BGR24 pixel data to RGB24 by swapping red and blue channels. */
class BgrSwapConverter extends PixelConverter {
    @Override
    protected void convertRow(byte[] srcPixels, int srcBase, int alignedWidth, int actualWidth, int width,
                              byte[] dstPixels, int dstBase, int pixelStep) {
        // By position, width is the row count here and actualWidth the pixels per row.
        for (int row = 0; row < width; ++row) {
            int srcOffset = srcBase + sourceLineSize * row;
            int dstOffset = row * pixelStep + dstBase;
            for (int col = 0, offset = srcOffset; col < actualWidth; ++col) {
                // The bytes are not masked, but the casts below keep the same 8 bits, so values
                // pass through unchanged.
                int blue = srcPixels[offset++];
                int green = srcPixels[offset++];
                int red = srcPixels[offset++];
                dstPixels[dstOffset++] = (byte) red;
                dstPixels[dstOffset++] = (byte) green;
                dstPixels[dstOffset++] = (byte) blue;
            }
        }
    }
}
