/*
 * Converts rows of 3-byte pixels into one gray byte per pixel, using integer weights out of 10000.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixelconvert3;

/**
 * Converts RGB format to Gray
 */
@SuppressWarnings({"NumericOverflow", "MismatchedReadAndWriteOfArray"})
class RgbToGrayConverter extends PixelConverterBase {
    @Override
    protected void convertRow(byte[] pixels, int srcOffsetY, int srcOffsetX, int width, int height, byte[] bytes, int destY, int destWidth) {
        for (int y = 0; y < height; y++) {
            int index0 = srcOffsetY + y * srcLineSize;
            int destIndex0 = destY + y * destWidth;
            int currIndex0 = index0;
            for (int x = 0; x < width; x++) {
                int b = pixels[currIndex0++] & 0xff;
                int g = pixels[currIndex0++] & 0xff;
                int r = pixels[currIndex0++] & 0xff;

                int intIntensity = 722 * b + 7152 * g + 2126 * r;
                // Adding 1 when the remainder is at least 5000 rounds half up: a pixel of (0, 100,
                // 0) gives 715200, which is 71 with remainder 5200, so the result is 72.
                bytes[destIndex0++] = (byte) ((intIntensity / 10000) + ((intIntensity % 10000) >= 5000 ? 1 : 0));
            }
        }
    }
}
