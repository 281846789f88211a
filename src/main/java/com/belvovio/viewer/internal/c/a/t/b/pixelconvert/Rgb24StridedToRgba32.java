/*
 * Widens 3-byte pixels to 4-byte pixels by copying the three bytes in order and adding 255 as the
 * fourth byte. Row starts come from sourceLineSize and bytesPerRow, so padding at row ends is
 * skipped on both sides.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class Rgb24StridedToRgba32 extends ColorConverter2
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
                // Pixels sit three bytes apart from the start of the row.
                int i = ni + px * 3;
                byte a = src[i++];
                byte b = src[i++];
                byte c = src[i];

                dest[cd++] = a;
                dest[cd++] = b;
                dest[cd++] = c;
                dest[cd++] = (byte)255;
            }
        }
    }
}
