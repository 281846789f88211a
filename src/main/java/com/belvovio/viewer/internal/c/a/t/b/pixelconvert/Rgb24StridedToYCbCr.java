/*
 * Converts 3-byte pixels to Y, Cb and Cr bytes, reading the first byte as blue and the third as
 * red. Each output byte sums three entries of the inherited lookupTable, one entry per channel,
 * and keeps bits 16 and up.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class Rgb24StridedToYCbCr extends YCbCrLookupConverter
{
    @Override
    protected void convertBlock(byte[] src, int sourceIndex, int pixelOffset, int width, int height, byte[] dest, int destinationIndex, int bytesPerRow)
    {
        int cd = 0;
        int ni = 0;
        int i = 0;

        // rows are read from the start of src and written contiguously from the start of dest
        for (int row = 0; row < height; row++)
        {
            ni = sourceLineSize * row;
            for (int px = 0; px < width; px++)
            {
                // get color values
                i = ni + px * 3;
                byte b = src[i++];
                byte g = src[i++];
                byte r = src[i];

                // set color
                dest[cd++] = (byte)((lookupTable[(r & 255)] + lookupTable[(g & 255) + 256] + lookupTable[(b & 255) + 512]) >> 16);
                // Cb's third term and Cr's first term both read the segment at offset 1280,
                // matching the shared layout that RgbToYCbCr builds.
                dest[cd++] = (byte)((lookupTable[(r & 255) + 768] + lookupTable[(g & 255) + 1024] + lookupTable[(b & 255) + 1280]) >> 16);
                dest[cd++] = (byte)((lookupTable[(r & 255) + 1280] + lookupTable[(g & 255) + 1536] + lookupTable[(b & 255) + 1792]) >> 16);
            }
        }
    }
}
