/*
 * Expands source pixels of two bytes each into 4-byte output: the first byte of each pair fills
 * three bytes and the fourth is 0xFF.
 */
package com.belvovio.viewer.internal.components.vendor.imaging.core.color2;

public class MaskSpec extends PixelConverter {
    @Override
    protected void writeRows(byte[] pixels, int offset, int startRow, int width, int height, byte[] result, int resultOffset, int resultStride) {
        for (int row = 0; row < height; row++) {
            int srcPos = offset + row * lineSize;
            int destPos = row * resultStride + resultOffset;
            for (int col = 0; col < width; col++, srcPos += 2) {
                byte pixelVal = pixels[srcPos];
                result[destPos++] = pixelVal;
                result[destPos++] = pixelVal;
                result[destPos++] = pixelVal;
                // -1 is the byte 0xFF, so a source byte 0x40 becomes 0x40 0x40 0x40 0xFF.
                result[destPos++] = -1;
            }
        }
    }
}
