/*
 * Drops the fourth byte of each four-byte pixel and copies the first three unchanged in the same
 * order. Source rows start sourceLineSize bytes apart and destination rows start convertedStride
 * bytes apart, and each row writes width * 3 bytes.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class RgbxToRgbConverter extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride) {
        for (int y = 0; y < height; ++y) {
            int srcPos = rawOffset + y*sourceLineSize;
            int dstPos = y*convertedStride + convertedOffset;
            for (int x = 0; x < width; ++x) {
                byte r = rawImage[srcPos++];
                byte g = rawImage[srcPos++];
                byte b = rawImage[srcPos++];
                srcPos++;

                convertedImage[dstPos++] = r;
                convertedImage[dstPos++] = g;
                convertedImage[dstPos++] = b;
            }
        }
    }
}
