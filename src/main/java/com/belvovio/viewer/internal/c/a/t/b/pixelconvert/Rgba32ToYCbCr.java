/*
 * Converts 4-byte pixels to Y, Cb and Cr bytes, reading the first byte as blue and the third as
 * red and skipping the fourth. Each output byte sums three entries of the inherited lookupTable
 * and keeps bits 16 and up, using the same segment offsets as RgbToYCbCr.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class Rgba32ToYCbCr extends YCbCrLookupConverter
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
                // get color values
                byte b = src[ni++];
                byte g = src[ni++];
                byte r = src[ni++];
                ni++; // skip alpha

                // set color
                dest[cd++] = (byte)((lookupTable[(r & 255)] + lookupTable[(g & 255) + 256] + lookupTable[(b & 255) + 512]) >> 16);
                // The source advances four bytes per pixel and the destination three, so a
                // 10-pixel row reads 40 bytes and writes 30.
                dest[cd++] = (byte)((lookupTable[(r & 255) + 768] + lookupTable[(g & 255) + 1024] + lookupTable[(b & 255) + 1280]) >> 16);
                dest[cd++] = (byte)((lookupTable[(r & 255) + 1280] + lookupTable[(g & 255) + 1536] + lookupTable[(b & 255) + 1792]) >> 16);
            }
        }
    }
}
