/*
 * Packs 3-byte source pixels into 15-bit values, 5 bits per component with the first byte in the
 * low bits, and writes each as two bytes, low byte first.
 */
package com.belvovio.viewer.internal.components.vendor.imaging.core.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class CellRange extends PixelConverter {
    @Override
    protected void writeRows(byte[] pixels, int offset, int startRow, int width, int height, byte[] result, int resultOffset, int resultStride) {
        for (int row = 0; row < height; row++) {
            int rowPos = offset + row * lineSize;
            int destPos = row * resultStride + resultOffset;
            for (int col = 0; col < width; col++) {
                int srcPos = (col * 3) + rowPos;
                byte r = pixels[srcPos++];
                byte g = pixels[srcPos++];
                byte b = pixels[srcPos];
                int temp = 31 & CharFactory.toInt((r & 0xFF) / 8.225806451612904 + 0.5, 14);
                int temp2 = temp | ((31 & CharFactory.toInt((g & 0xFF) / 8.225806451612904 + 0.5, 14)) << 5);
                // Components fill bits 0-4, 5-9 and 10-14 and bit 15 stays 0; input 255, 255, 255
                // gives 31 in each field, 0x7FFF, written as 0xFF then 0x7F.
                int result2 = temp2 | ((31 & CharFactory.toInt((b & 0xFF) / 8.225806451612904 + 0.5, 14)) << 10);
                result[destPos++] = (byte)(result2 & 0xFF);
                result[destPos++] = (byte)((result2 & 0xFF00) >> 8);
            }
        }
    }
}
