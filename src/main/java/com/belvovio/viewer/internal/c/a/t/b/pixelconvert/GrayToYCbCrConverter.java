package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

/**
 * Every even-indexed byte of rawImage becomes Y. Cb and Cr are fixed at 128.
 */
public class GrayToYCbCrConverter extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride) {

        for (int j = 0, k = 0; j < rawImage.length; j += 2)
        {
            convertedImage[k] = rawImage[j];
            convertedImage[k + 1] = (byte)128;
            convertedImage[k + 2] = (byte)128;
            k += 3;
        }
    }
}
