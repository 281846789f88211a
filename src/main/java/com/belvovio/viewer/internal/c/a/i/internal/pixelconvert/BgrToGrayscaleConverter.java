/*
 * Reduces each three-byte pixel to one gray byte, weighting the third byte as red, the second as
 * green and the first as blue.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class BgrToGrayscaleConverter extends PixelConverter {

    @Override
    protected void convertRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; row++) {
            int srcPos = srcOffset + (sourceLineSize * row);
            int dstPos = (row * dstStride) + dstOffset;
            for (int col = 0; col < width; col++) {
                int blue = src[srcPos++] & 0xFF;
                int green = src[srcPos++] & 0xFF;
                int red = src[srcPos++] & 0xFF;
                // The weights are scaled by 10000 so the sum stays in integers, and the next line
                // divides with round-half-up; pure red 255 gives 542130, which becomes 54.
                int value = 2126 * red + 7152 * green + 722 * blue;
                dst[dstPos++] = (byte) (value / 10000 + (value % 10000 >= 5000 ? 1 : 0));
            }
        }
    }
}
