/*
 * Reduces 3-byte pixels to one gray byte each, weighting the first byte as blue and the third as
 * red.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class RgbToGray extends ColorConverter2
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
                int b = src[ni++] & 255;
                int g = src[ni++] & 255;
                int r = src[ni++] & 255;

                // The weights sum to 1, so equal channels keep their value: 100, 100, 100 gives
                // 100. A third byte of 255 alone gives about 54.
                double grs = 0.2126 * r + 0.7152 * g + 0.0722 * b;

                dest[cd++] = TypeHelper.toByte(grs, 14);
            }
        }
    }
}
