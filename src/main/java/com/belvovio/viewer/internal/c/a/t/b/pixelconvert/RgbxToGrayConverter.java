/*
 * Reduces four-byte pixels to one gray byte each, weighting the third byte 0.2126, the second
 * 0.7152 and the first 0.0722, and skipping the fourth.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class RgbxToGrayConverter extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride) {
        for (int y = 0; y < height; ++y) {
            int srcPos = rawOffset + y * sourceLineSize;
            int dstPos = y * convertedStride + convertedOffset;
            for (int x = 0; x < width; ++x) {
                byte b1 = rawImage[srcPos++];
                byte b2 = rawImage[srcPos++];
                byte b3 = rawImage[srcPos++];
                srcPos++;
                // The second byte dominates: 0, 255, 0 gives about 182, while 255, 0, 0 gives
                // about 18.
                convertedImage[dstPos++] = TypeHelper.toByte(Double.valueOf(0.2126d * (b3&0xFF) + 0.7152d * (b2&0xFF) + 0.0722d * (b1&0xFF)), 14);
            }
        }
    }
}
