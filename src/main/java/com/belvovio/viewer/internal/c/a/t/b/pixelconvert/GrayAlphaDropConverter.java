/*
 * Expands two-byte gray plus alpha pixels into three-byte pixels that hold the gray value three
 * times, discarding alpha. Rows step by sourceLineSize in the source and by convertedStride in the
 * destination.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class GrayAlphaDropConverter extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride) {
        for (int y = 0; y < height; ++y) {
            int srcPos = rawOffset + y*sourceLineSize;
            int dstPos = y*convertedStride + convertedOffset;
            for (int x = 0; x < width; ++x) {
                byte l = rawImage[srcPos++];
                srcPos++;

                convertedImage[dstPos++] = l;
                convertedImage[dstPos++] = l;
                convertedImage[dstPos++] = l;
            }
        }
    }
}
