/*
 * Packs 3-byte pixels into 16-bit words with five bits per channel, reading the first byte as blue
 * and the third as red. Rows start at sourceIndex plus sourceLineSize times the row in the source,
 * and at destinationIndex plus bytesPerRow times the row in the destination.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class Bgr24ToRgb555 extends ColorConverter2
{
    @Override
    protected void convertBlock(byte[] src, int sourceIndex, int pixelOffset, int width, int height, byte[] dest, int destinationIndex, int bytesPerRow)
    {
        int cd = 0;
        int ni = 0;

        for (int row = 0; row < height; row++)
        {
            cd = destinationIndex + bytesPerRow * row;
            ni = sourceIndex + sourceLineSize * row;
            for (int px = 0; px < width; px++)
            {
                int i = ni + px * 3;

                int b = src[i++] & 255;
                int g = src[i++] & 255;
                int r = src[i] & 255;

                int value = 0;

                // Each channel is scaled to 0..31 and masked to five bits. For example, 255 gives
                // 31.5 before conversion and 128 gives about 16.06.
                int rs = TypeHelper.toInt(r / 8.225806451612904 + 0.5, 14) & (1 << 5) - 1;
                int gs = TypeHelper.toInt(g / 8.225806451612904 + 0.5, 14) & (1 << 5) - 1;
                int bs = TypeHelper.toInt(b / 8.225806451612904 + 0.5, 14) & (1 << 5) - 1;

                // Blue fills bits 0-4, green bits 5-9 and red bits 10-14, and bit 15 stays zero.
                value |= bs;
                value |= gs << 5;
                value |= rs << 10;

                // The word is stored low byte first.
                dest[cd++] = (byte)(value & 255);
                dest[cd++] = (byte)((value & 65280) >> 8);
            }
        }
    }
}
