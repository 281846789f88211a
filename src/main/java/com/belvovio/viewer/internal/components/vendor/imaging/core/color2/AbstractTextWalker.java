/*
 * Repacks 4-byte source pixels into 3-byte destination pixels row by row, copying the first three
 * bytes of each pixel in their original order and dropping the fourth.
 */
package com.belvovio.viewer.internal.components.vendor.imaging.core.color2;

public class AbstractTextWalker extends PixelConverter {
    @Override
    protected void writeRows(byte[] pixels, int offset, int startRow, int width, int height, byte[] result, int resultOffset, int resultStride) {
        for (int row = 0; row < height; row++) {
            int rowPos = offset + row * lineSize;
            int destPos = row * resultStride + resultOffset;
            for (int col = 0; col < width; col++) {
                // Source pixels sit 4 bytes apart, so the byte at col*4+3 is never read.
                int srcPos = (col * 4) + rowPos;
                byte a = pixels[srcPos++];
                byte b = pixels[srcPos++];
                byte g = pixels[srcPos];
                result[destPos++] = a;
                result[destPos++] = b;
                result[destPos++] = g;
            }
        }
    }
}
