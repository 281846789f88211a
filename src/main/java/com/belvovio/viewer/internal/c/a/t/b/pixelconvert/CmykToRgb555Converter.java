/*
 * Turns 4-byte CMYK-style samples into 16-bit RGB555 pixels, written low byte first. By position,
 * srcY is the source offset and sourceLineSize the source row stride, while destX is the output
 * offset and destY the output row stride.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/// <summary>
/// CMYK to RGB555 converter.
/// </summary>
public class CmykToRgb555Converter extends ColorConverter2 {

    @Override
    protected void convertBlock(byte[] data, int srcY, int srcX, int srcW, int srcH, byte[] destData, int destX, int destY) {
        for (int y = 0; y < srcH; y++) {
            int rowOffset = srcY + sourceLineSize * y;
            int tt = destX + y * destY;

            for (int x = 0; x < srcW; x++) {
                int pos = x * 4 + rowOffset;
                // Each sample is inverted here and inverted back in the products below, so a
                // channel equals its source byte times the K byte divided by 255; e.g. C=255 and
                // K=128 give red 128.
                double c = 1 - ((data[pos++] & 0xFF) / 255d);
                double m = 1 - ((data[pos++] & 0xFF) / 255d);
                double ye = 1 - ((data[pos++] & 0xFF) / 255d);
                double k = 1 - ((data[pos] & 0xFF) / 255d);

                byte r = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(255, 255 * (1 - c) * (1 - k))), 14);
                byte g = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(255, 255 * (1 - m) * (1 - k))), 14);
                byte b = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(255, 255 * (1 - ye) * (1 - k))), 14);

                // Each 0..255 channel is scaled to 0..31, with 0.5 added to round, and masked to 5
                // bits. Blue fills bits 0-4, green 5-9 and red 10-14, so bit 15 stays 0.
                int val = 31 & TypeHelper.toInt((b & 0xFF) / (255 / 31.0) + 0.5, 14);
                val |= (31 & TypeHelper.toInt((g & 0xFF) / (255 / 31.0) + 0.5, 14)) << 5;
                val |= (31 & TypeHelper.toInt((r & 0xFF) / (255 / 31.0) + 0.5, 14)) << 10;

                destData[tt++] = (byte)(val & 0xFF);
                destData[tt++] = (byte)((val & 0xFF00) >> 8);
            }
        }
    }
}
