/*
 * Packs each 4-byte source pixel into a 16-bit value, 5 bits per channel with red highest, and
 * stores it low byte first.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Rgb555Converter extends PixelConverter {
    @Override
    protected void convertLine(byte[] buffer, int offset, int frameX, int frameWidth, int frameHeight, 
                              byte[] dstBuffer, int dstOffset, int dstStride) {
        for (int y = 0; y < frameHeight; y++) {
            int srcIdx = offset + (y * srcLineSize);
            int dstRow = dstOffset + (y * dstStride);
            for (int x = 0; x < frameWidth; x++) {
                int pOffset = srcIdx + (x * 4);
                byte blue = buffer[pOffset++];
                byte green = buffer[pOffset++];
                byte red = buffer[pOffset];
                // 8.2258... = 255 / 31: scales each 8-bit channel down to 5 bits
                int p16 = ((TypeHelper.roundToInt(((red & 255) / 8.225806451612904d) + 0.5d) & 31) << 10) | ((TypeHelper.roundToInt(((green & 255) / 8.225806451612904d) + 0.5d) & 31) << 5) | (TypeHelper.roundToInt(((blue & 255) / 8.225806451612904d) + 0.5d) & 31);
                // The second byte takes bits 8-15 of p16, so it holds red's bits along with
                // green's top two bits.
                dstBuffer[dstRow++] = (byte) (p16 & 255);
                dstBuffer[dstRow++] = (byte) ((p16 & 65280) >> 8);
            }
        }
    }
}
