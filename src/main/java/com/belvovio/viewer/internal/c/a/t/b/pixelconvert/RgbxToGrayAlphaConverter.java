/*
 * Turns four-byte pixels into two-byte gray plus alpha pairs. The gray is a weighted sum, with
 * 0.2126 on the third byte, 0.7152 on the second and 0.0722 on the first, and the fourth byte is
 * copied through as the second output byte.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class RgbxToGrayAlphaConverter extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride) {
        for (int y = 0; y < height; ++y) {
            int srcPos = rawOffset + y * sourceLineSize;
            int dstPos = y * convertedStride + convertedOffset;
            for (int x = 0; x < width; ++x) {
                byte b1 = rawImage[srcPos++];
                byte b2 = rawImage[srcPos++];
                byte b3 = rawImage[srcPos++];
                byte b4 = rawImage[srcPos++];
                // The weights sum to 1, so 255 in all of the first three bytes gives 255, while
                // the third byte alone at 255 gives about 54.
                convertedImage[dstPos++] = TypeHelper.toByte(Double.valueOf(0.2126d * (b3&0xFF) + 0.7152d * (b2&0xFF) + 0.0722d * (b1&0xFF)), 14);
                convertedImage[dstPos++] = b4;
            }
        }
    }
}
