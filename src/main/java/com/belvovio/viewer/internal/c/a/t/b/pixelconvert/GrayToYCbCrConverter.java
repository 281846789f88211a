package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

/**
 * Every second byte of each block row of rawImage becomes Y. Cb and Cr are fixed at 128.
 */
public class GrayToYCbCrConverter extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride) {

        for (int y = 0; y < height; y++)
        {
            for (int x = 0, j = rawOffset + y * sourceLineSize, k = convertedOffset + y * convertedStride; x < width; x++, j += 2)
            {
                convertedImage[k] = rawImage[j];
                convertedImage[k + 1] = (byte)128;
                convertedImage[k + 2] = (byte)128;
                k += 3;
            }
        }
    }
}
