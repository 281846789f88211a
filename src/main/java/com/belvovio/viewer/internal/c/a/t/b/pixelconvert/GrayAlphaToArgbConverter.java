/*
 * Turns two-byte gray plus alpha pixels into four bytes, with gray in the first three and 0xFF in
 * the fourth. The source alpha byte is never read, and srcPos steps by 2 to pass over it.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class GrayAlphaToArgbConverter extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride)
    {
        for (int y = 0; y < height; ++y)
        {
            int srcPos = rawOffset + y * sourceLineSize;
            int dstPos = y * convertedStride + convertedOffset;
            for (int x = 0; x < width; ++x)
            {
                byte r = rawImage[srcPos];
                convertedImage[dstPos++] = r;
                convertedImage[dstPos++] = r;
                convertedImage[dstPos++] = r;
                convertedImage[dstPos++] = (byte)-1;
                srcPos += 2;
            }
        }
    }
}
