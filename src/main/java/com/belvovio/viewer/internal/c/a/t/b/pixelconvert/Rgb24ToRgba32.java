/*
 * Turns 3-byte pixels into 4-byte pixels by copying the three bytes in order and appending 255, so
 * input 10, 20, 30 becomes 10, 20, 30, 255. Row starts use sourceLineSize and bytesPerRow.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class Rgb24ToRgba32 extends ColorConverter2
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
                byte a = src[ni++];
                byte b = src[ni++];
                byte c = src[ni++];
                dest[cd++] = a;
                dest[cd++] = b;
                dest[cd++] = c;
                dest[cd++] = (byte)255;
            }
        }
    }
}
