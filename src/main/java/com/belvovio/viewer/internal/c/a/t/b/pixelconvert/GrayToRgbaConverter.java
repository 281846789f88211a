package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

/**
 * The first three output bytes get the gray value and the fourth byte is set to 0xFF.
 */
public class GrayToRgbaConverter extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride) {
        for (int y = 0; y < height; ++y)
        {
            int srcPos = rawOffset + y * sourceLineSize;
            int dstPos = y * convertedStride + convertedOffset;
            for (int x = 0; x < width; ++x)
            {
                byte l = rawImage[srcPos + x];
                convertedImage[dstPos++] = l;
                convertedImage[dstPos++] = l;
                convertedImage[dstPos++] = l;
                convertedImage[dstPos++] = -1;
            }
        }
    }
}
