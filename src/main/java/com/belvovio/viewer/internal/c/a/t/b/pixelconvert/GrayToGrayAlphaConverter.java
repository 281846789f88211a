/*
 * Pairs each byte of the whole rawImage with 0xFF, writing from index 0 and ignoring offsets,
 * strides and sizes, so convertedImage receives twice as many bytes as rawImage holds.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class GrayToGrayAlphaConverter extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride) {
        for (int i = 0, j = 0; i < rawImage.length; ++i)
        {
            convertedImage[j] = rawImage[i];
            convertedImage[j + 1] = (byte)-1;
            j += 2;
        }
    }
}
