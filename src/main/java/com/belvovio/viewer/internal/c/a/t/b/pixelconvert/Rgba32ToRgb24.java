/*
 * Narrows 4-byte pixels to 3-byte pixels by copying the first three bytes in order and dropping
 * the fourth.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class Rgba32ToRgb24 extends ColorConverter2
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
                // Source pixels are four bytes apart from the row start, while destination pixels
                // are three apart.
                int i = ni + px * 4;
                byte a = src[i++];
                byte b = src[i++];
                byte c = src[i];

                dest[cd++] = a;
                dest[cd++] = b;
                dest[cd++] = c;
            }
        }
    }
}
