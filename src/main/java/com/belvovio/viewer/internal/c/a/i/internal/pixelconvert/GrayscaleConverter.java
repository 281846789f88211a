/*
 * Converts each three-byte pixel to a single gray byte using integer luminance weights and
 * round-half-up, with no alpha byte.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class GrayscaleConverter extends PixelConverter {

    @Override
    protected void convertRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; row++) {
            int srcPos = srcOffset + (sourceLineSize * row);
            int dstPos = (row * dstStride) + dstOffset;
            for (int col = 0; col < width; col++) {
                int blue = src[srcPos++] & 0xFF;
                int green = src[srcPos++] & 0xFF;
                int red = src[srcPos++] & 0xFF;
                // A remainder of 5000 or more rounds up: green alone at 1 gives 7152, which
                // becomes 1, while blue alone at 1 gives 722, which becomes 0.
                int value = 2126 * red + 7152 * green + 722 * blue;
                value = value / 10000 + (value % 10000 >= 5000 ? 1 : 0);
                dst[dstPos++] = (byte) value;
            }
        }
    }
}
