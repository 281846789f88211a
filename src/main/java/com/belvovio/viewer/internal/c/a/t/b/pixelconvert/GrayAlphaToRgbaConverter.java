/*
 * Turns two-byte gray plus alpha pixels into four bytes: the gray value three times, then 0xFF.
 * srcPos advances by 2 without reading the alpha byte, so a translucent input comes out opaque.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class GrayAlphaToRgbaConverter extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride)
    {
        for (int y = 0; y < height; ++y)
        {
            int srcPos = rawOffset + y * sourceLineSize;
            int dstPos = y * convertedStride + convertedOffset;
            for (int x = 0; x < width; ++x)
            {
                byte i = rawImage[srcPos];
                convertedImage[dstPos++] = i;
                convertedImage[dstPos++] = i;
                convertedImage[dstPos++] = i;
                convertedImage[dstPos++] = (byte)-1;
                srcPos += 2;
            }
        }
    }
}
