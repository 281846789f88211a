/*
 * Reduces 4-byte pixels to 2-byte gray-plus-alpha pixels. The first three bytes are weighted into
 * one rounded luminance byte, the fourth is skipped, and alpha is written as 0xFF.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class RgbaToGrayAlphaConverter extends PixelConverterBase {

    @Override
    protected void convertRow(byte[] colorPos, int srcPos, int srcCol, int srcRow, int width, byte[] height, int dstPos, int dstAlpha) {
        int index = srcPos;
        int cachedDst = 0;
        for (int y = 0; y < width; y++) {
            index = srcPos + (y * srcLineSize);
            cachedDst = dstPos + (y * dstAlpha);

            for (int x = 0; x < srcRow; x++) {
                byte blue = colorPos[index++];
                byte green = colorPos[index++];
                byte red = colorPos[index++];

                // The weights are scaled by 10000 and the next line rounds half up. A weighted sum
                // of 1234999 gives 123, while 1235000 gives 124.
                int brightness = (2126 * (red & 0xFF)) + (7152 * (green & 0xFF)) + (722 * (blue & 0xFF));
                brightness = (brightness / 10000) + (brightness % 10000 >= 5000 ? 1 : 0);
                height[cachedDst++] = (byte) brightness;
                index++;
                height[cachedDst++] = (byte) 0xFF;
            }
        }
    }
}
