package com.belvovio.viewer.internal.c.a.a.c.color2;

/**
 * Pixel converter that transforms Gray8 image to Yuv
 */
public class GrayToYuv extends PixelConverter
{
    @Override
    protected void writeRows(byte[] sourcePixels, int sourceWidth, int sourceX, int width, int height, byte[] destinationPixels, int destinationX, int destinationWidth)
    {
        // Each of width source bytes of a row becomes three destination bytes; rows start
        // lineSize and destinationWidth bytes apart, from sourceWidth and destinationX.
        for (int row = 0; row < height; row++)
        {
            int i = sourceWidth + this.lineSize * row;
            int destinationIndex = destinationX + destinationWidth * row;
            for (int x = 0; x < width; x++, i++)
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
}
