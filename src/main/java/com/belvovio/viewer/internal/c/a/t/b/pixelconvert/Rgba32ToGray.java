/*
 * Reduces 4-byte pixels to one gray byte each, weighting the first byte as blue and the third as
 * red, and skipping the fourth byte.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class Rgba32ToGray extends ColorConverter2
{
    // Protected Methods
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
                ni++; // skip alpha

                // Bytes 0, 255, 0 give 0.7152 * 255 ≈ 182.4, and equal channels keep their value.
                double grs = 0.2126 * r + 0.7152 * g + 0.0722 * b;

                dest[cd++] = TypeHelper.toByte(grs, 14);
            }
        }
    }
}
