/*
 * Turns two-byte gray plus alpha pixels into three bytes that each hold the gray value. srcPos
 * steps by 2, so the alpha byte is passed over and lost. Source rows start sourceLineSize bytes
 * apart.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class GrayAlphaToRgbConverter extends ColorConverter2 {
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
                srcPos += 2;
            }
        }
    }
}
