/*
 * Reverses the byte order inside each 3-byte pixel, so bytes 10, 20, 30 are written as 30, 20, 10.
 * Source rows advance by sourceLineSize and destination rows by bytesPerRow, so padding at row
 * ends is neither read nor written.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class Rgb24Swap extends ColorConverter2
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
                byte a = src[ni++];
                byte b = src[ni++];
                byte c = src[ni++];
                dest[cd++] = c;
                dest[cd++] = b;
                dest[cd++] = a;
            }
        }
    }
}
