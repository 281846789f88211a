/*
 * Turns rows of 3-byte pixels into 2-byte gray-plus-alpha pixels. Alpha is always 0xFF, and gray
 * is an integer-weighted sum of the three channels rounded half up.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixelconvert3;

/**
 * Converts RGB format to GrayA
 */
@SuppressWarnings("NumericOverflow")
class RgbToGrayAlphaConverter extends PixelConverterBase {
    @Override
    protected void convertRow(byte[] pixels, int srcOffsetY, int srcOffsetX, int width, int height, byte[] bytes, int destY, int destWidth) {
        int y;
        int index0;
        int destIndex0;
        int currIndex0;
        int intIntensity;
        byte byteIntensity;

        for (y = 0; y < height; y++) {
            index0 = srcOffsetY + y * srcLineSize;
            destIndex0 = destY + y * destWidth;
            currIndex0 = index0;

            for (int x = 0; x < width; x++) {
                int b = pixels[currIndex0++] & 0xFF;
                int g = pixels[currIndex0++] & 0xFF;
                int r = pixels[currIndex0++] & 0xFF;

                // The first byte is weighted 722, the second 7152 and the third 2126. The weights
                // add to 10000, so white gives 2550000 and the int cannot overflow.
                intIntensity = 722 * b + 7152 * g + 2126 * r;
                byteIntensity = (byte) ((intIntensity / 10000) + ((intIntensity % 10000) >= 5000 ? 1 : 0));
                bytes[destIndex0++] = byteIntensity;
                bytes[destIndex0++] = (byte) 0xff;
            }
        }
    }
}
