/*
 * Reorders each four-byte pixel from B, G, R, A byte order into R, G, B, A, keeping alpha as it
 * is. Source rows start sourceLineSize bytes apart and destination rows start convertedStride
 * bytes apart, and each row moves width * 4 bytes.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class BgraToRgbaConverter extends ColorConverter2
{
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride)
    {
        for (int y = 0; y < height; ++y)
        {
            int srcPos = rawOffset + y * sourceLineSize;
            int dstPos = y * convertedStride + convertedOffset;

            for (int x = 0; x < width; ++x)
            {
                byte b = rawImage[srcPos++];
                byte g = rawImage[srcPos++];
                byte r = rawImage[srcPos++];
                byte a = rawImage[srcPos++];

                // Only the first and third bytes swap places, so blue 10, green 20, red 30, alpha
                // 255 comes out as 30, 20, 10, 255.
                convertedImage[dstPos++] = r;
                convertedImage[dstPos++] = g;
                convertedImage[dstPos++] = b;
                convertedImage[dstPos++] = a;
            }
        }
    }
}
