/*
 * Packs pixels into 16-bit 5-5-5 values written low byte first: blue in bits 0-4, green in bits
 * 5-9 and red in bits 10-14, with bit 15 left 0.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class RgbToRgb555Converter extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride) {
        for (int y = 0; y < height; ++y)
        {
            int srcPos = rawOffset + y * sourceLineSize;
            int dstPos = y * convertedStride + convertedOffset;
            for (int x = 0; x < width; ++x)
            {
                // Source pixels are four bytes apart, and the fourth byte is never read.
                int pos = srcPos + x * 4;
                byte r = rawImage[pos++];
                byte g = rawImage[pos++];
                byte b = rawImage[pos];

                // Dividing by 255 / 31 and adding 0.5 before conversion maps 0..255 onto 0..31. A
                // red field of 31 with green and blue at zero gives 0x7C00, written as 0x00 and
                // then 0x7C.
                int rgb555 = (TypeHelper.toInt(Double.valueOf(((b&0xff)/8.225806451612904) + 0.5), 14) & 31) |
                        ((TypeHelper.toInt(Double.valueOf(((g&0xff)/8.225806451612904) + 0.5), 14) & 31) << 5) |
                        ((TypeHelper.toInt(Double.valueOf(((r&0xff)/8.225806451612904) + 0.5), 14) & 31) << 10);

                convertedImage[dstPos++] = (byte)(rgb555 & 0xff);
                convertedImage[dstPos++] = (byte)((rgb555 & 0xff00) >> 8);
            }
        }
    }
}
