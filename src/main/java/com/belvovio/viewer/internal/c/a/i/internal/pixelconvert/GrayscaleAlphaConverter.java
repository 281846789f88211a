/*
 * Converts each three-byte pixel into a gray byte followed by an opaque 0xFF alpha byte, so each
 * output pixel is two bytes wide.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class GrayscaleAlphaConverter extends PixelConverter {

    @Override
    protected void convertRow(byte[] src, int srcOffset, int srcX,
                              int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; row++) {
            int srcPos = srcOffset + (sourceLineSize * row);
            int dstPos = (row * dstStride) + dstOffset;
            for (int col = 0; col < width; col++) {
                int blue = src[srcPos++] & 0xFF;
                int green = src[srcPos++] & 0xFF;
                int red = src[srcPos++] & 0xFF;
                // Luminance weights scaled by 10000, with round-half-up on the next line;
                // 128,128,128 gives 1280000, which becomes 128.
                int value = 2126 * red + 7152 * green + 722 * blue;
                value = value / 10000 + (value % 10000 >= 5000 ? 1 : 0);
                dst[dstPos++] = (byte) value;
                dst[dstPos++] = (byte) 0xFF;
            }
        }
    }
}
