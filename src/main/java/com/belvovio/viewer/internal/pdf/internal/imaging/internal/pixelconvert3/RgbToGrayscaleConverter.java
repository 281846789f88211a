/*
 * Converts rows of 3-byte pixels into one gray byte per pixel, using integer weights that sum to
 * 10000 and rounding half up.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixelconvert3;

/**
 * Converts RGB format to Grayscale
 */
@SuppressWarnings({"NumericOverflow", "MismatchedReadAndWriteOfArray"})
class RgbToGrayscaleConverter extends PixelConverterBase {
    @Override
    protected void convertRow(byte[] pixels, int offsetY, int offsetX, int width, int height, byte[] bytes, int strideOffset, int totalStride) {
        for (int y = 0; y < height; y++) {
            int index0 = offsetY + y * srcLineSize;
            int stride = y * totalStride + strideOffset;

            int srcIndex0 = index0;
            for (int x = 0; x < width; x++) {
                int red = pixels[srcIndex0++] & 0xff;
                int green = pixels[srcIndex0++] & 0xff;
                int blue = pixels[srcIndex0++] & 0xff;

                // Here the first byte is weighted 722 and the third 2126. A pixel of (10, 0, 0)
                // gives 7220, which is quotient 0 with remainder 7220, so it rounds to 1.
                int intIntensity = 722 * red + 7152 * green + 2126 * blue;
                byte byteIntensity = (byte) ((intIntensity / 10000) + ((intIntensity % 10000) >= 5000 ? 1 : 0));
                bytes[stride++] = byteIntensity;
            }
        }
    }
}
