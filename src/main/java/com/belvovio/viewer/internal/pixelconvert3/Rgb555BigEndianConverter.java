/*
 * Packs each 4-byte source pixel into a 16-bit value with 5 bits per channel and writes it low
 * byte first, two output bytes per pixel.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Rgb555BigEndianConverter extends PixelConverter {
    @Override
    protected void convertLine(byte[] buffer, int offset, int frameX, int frameWidth, int frameHeight, 
                              byte[] dstBuffer, int dstOffset, int dstStride) {
        for (int y = 0; y < frameHeight; y++) {
            int srcIdx = offset + (y * srcLineSize);
            int dstIdx = dstOffset + (y * dstStride);
            for (int x = 0; x < frameWidth; x++) {
                int pOffset = srcIdx + (x * 4);
                byte blue = buffer[pOffset++];
                byte green = buffer[pOffset++];
                byte red = buffer[pOffset];
                // Each channel is divided by 255/31, and 0.5 is added before rounding. Red fills
                // bits 0-4, green bits 5-9 and blue bits 10-14. For example, red 128 gives about
                // 15.56 + 0.5 = 16.06, which rounds to 16.
                int p16 = ((TypeHelper.roundToInt(((red & 255) / 8.225806451612904d) + 0.5d) & 31)) | ((TypeHelper.roundToInt(((green & 255) / 8.225806451612904d) + 0.5d) & 31) << 5) | ((TypeHelper.roundToInt(((blue & 255) / 8.225806451612904d) + 0.5d) & 31) << 10);
                dstBuffer[dstIdx++] = (byte) (p16 & 255);
                // The mask and shift take bits 8-15, so the second byte holds blue's bits and
                // green's top two bits.
                dstBuffer[dstIdx++] = (byte) ((p16 & 65280) >> 8);
            }
        }
    }
}
