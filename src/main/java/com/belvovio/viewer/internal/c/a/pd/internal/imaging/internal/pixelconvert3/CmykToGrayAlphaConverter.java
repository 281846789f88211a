/*
 * Turns 4-byte pixels into 2-byte gray-plus-alpha pixels. Each input byte is inverted and the
 * result is passed to PathSegment4.cmykToRgb. The RGB result is reduced to one rounded luminance
 * byte and paired with an alpha of 0xFF.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class CmykToGrayAlphaConverter extends PixelConverterBase {

    @Override
    protected void convertRow(byte[] colorPos, int srcPos, int srcCol, int srcRow, int width, byte[] height, int dstPos, int dstAlpha) {
        int readIndex;

        // The cmyk and rgb scratch arrays are allocated once per call and reused for every pixel.
        int[] cmyk;
        cmyk = new int[4];

        int[] rgb;
        rgb = new int[3];

        int cachedDst = 0;
        for (int y = 0; y < width; y++) {
            readIndex = srcPos + (srcLineSize * y);
            cachedDst = dstPos + (y * dstAlpha);

            for (int x = 0; x < srcRow; x++) {
                // Each input byte is inverted (255 minus the value) before conversion, so a stored
                // 0 becomes 255 and a stored 255 becomes 0.
                cmyk[0] = 255 - (colorPos[readIndex++] & 0xFF);
                cmyk[1] = 255 - (colorPos[readIndex++] & 0xFF);
                cmyk[2] = 255 - (colorPos[readIndex++] & 0xFF);
                cmyk[3] = 255 - (colorPos[readIndex++] & 0xFF);

                PathSegment4.cmykToRgb(cmyk, rgb);

                // The weights 0.2126, 0.7152 and 0.0722 are scaled by 10000 to stay in integer
                // math. The next line rounds half up: a sum of 1275000 gives 127 plus 1, so 128.
                // The largest sum, 2550000, fits in an int.
                int brightness = (2126 * rgb[0]) + (7152 * rgb[1]) + (722 * rgb[2]);
                brightness = (brightness / 10000) + (brightness % 10000 >= 5000 ? 1 : 0);

                height[cachedDst++] = (byte) brightness;
                height[cachedDst++] = (byte) 0xff;
            }
        }
    }
}
