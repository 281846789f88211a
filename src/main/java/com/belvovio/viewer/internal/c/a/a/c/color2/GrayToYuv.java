package com.belvovio.viewer.internal.c.a.a.c.color2;

/**
 * Pixel converter that transforms Gray8 image to Yuv
 */
public class GrayToYuv extends PixelConverter
{
    @Override
    protected void writeRows(byte[] sourcePixels, int sourceWidth, int sourceX, int width, int height, byte[] destinationPixels, int destinationX, int destinationWidth)
    {
        int destinationIndex = 0;
        // Walks the whole source buffer and ignores the geometry arguments, so the destination
        // needs three times the source length.
        for (int i = 0; i < sourcePixels.length; i++)
        {
            byte sourceIntensity = sourcePixels[i];
            destinationPixels[destinationIndex++] = sourceIntensity;
            // -128 is the byte 0x80, which is 128 unsigned, and it is written to both chroma
            // channels.
            destinationPixels[destinationIndex++] = -128;
            destinationPixels[destinationIndex++] = -128;
        }
    }
}
