/*
 * Packs gray pixels into 16-bit values that repeat the same 5-bit level in three fields, written
 * low byte first.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class GrayToRgb555Converter extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride) {
        for (int y = 0; y < height; ++y)
        {
            int srcPos = rawOffset + y * sourceLineSize;
            int dstPos = y * convertedStride + convertedOffset;
            for (int x = 0; x < width; ++x)
            {
                // Reads every second byte from the row start, so each source pixel spans two bytes
                // and only the first is used.
                byte i = rawImage[srcPos + 2*x];
                // 8.225806451612904 is 255 / 31, so 0..255 is scaled onto 0..31, with 0.5 added
                // before the int conversion. The & 31 keeps each field to five bits, in bits 0-4,
                // 5-9 and 10-14, leaving bit 15 zero; a level of 16 gives 0x4210.
                int rgb555 = (TypeHelper.toInt(Double.valueOf(((i&0xff)/8.225806451612904) + 0.5), 14) & 31) |
                        ((TypeHelper.toInt(Double.valueOf(((i&0xff)/8.225806451612904) + 0.5), 14) & 31) << 5) |
                        ((TypeHelper.toInt(Double.valueOf(((i&0xff)/8.225806451612904) + 0.5), 14) & 31) << 10);

                // This is little-endian: 0x4210 is written as 0x10 and then 0x42.
                convertedImage[dstPos++] = (byte)(rgb555 & 0xff);
                convertedImage[dstPos++] = (byte)((rgb555 & 0xff00) >> 8);
            }
        }
    }
}
