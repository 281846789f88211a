/*
 * Turns 3-byte pixels into 4-byte pixels by reversing the three bytes and appending 255, so input
 * 10, 20, 30 becomes 30, 20, 10, 255. Row starts use sourceLineSize and bytesPerRow.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class Rgb24ToBgra32 extends ColorConverter2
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
                byte b = src[ni++];
                byte g = src[ni++];
                byte r = src[ni++];

                dest[cd++] = r;
                dest[cd++] = g;
                dest[cd++] = b;
                dest[cd++] = (byte)255;
            }
        }
    }
}
