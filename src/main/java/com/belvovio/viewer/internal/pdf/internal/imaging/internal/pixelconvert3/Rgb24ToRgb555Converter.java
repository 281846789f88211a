/*
 * Packs 3-byte red, green, blue pixels into 16-bit 555 pixels, scaling each channel down to five
 * bits and storing each result as two bytes, low byte first.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.numeric.TypeHelper;

/**
 * Converts RGB24 to RGB555 format
 */
@SuppressWarnings({"MismatchedReadAndWriteOfArray", "PointlessArithmeticExpression"})
class Rgb24ToRgb555Converter extends PixelConverterBase {
    // Mask that keeps each scaled channel to five bits so it cannot spill into the neighbouring
    // field.
    private static final int MAX_5BIT = 31;
    private static final int BYTES_PER_PIXEL = 3;

    @Override
    protected void convertRow(byte[] pixels, int offsetY, int offsetX, int width, int height, byte[] bytes, int strideOffset, int totalStride) {
        int currentPixel;
        for (int y = 0; y < height; y++) {
            int index = offsetY + y * srcLineSize;
            int stride = y * totalStride + strideOffset;
            for (int x = 0; x < width; x++) {
                int pixelcolor = index + x * BYTES_PER_PIXEL;
                byte red = pixels[pixelcolor++];
                byte green = pixels[pixelcolor++];
                byte blue = pixels[pixelcolor];
                // 8.2258... is 255 / 31
                currentPixel = (MAX_5BIT & TypeHelper.roundToInt((red & 0xff) / 8.225806451612904 + 0.5)) << 10 |
                        (MAX_5BIT & TypeHelper.roundToInt((green & 0xff) / 8.225806451612904 + 0.5)) << 5 |
                        (MAX_5BIT & TypeHelper.roundToInt((blue & 0xff) / 8.225806451612904 + 0.5));
                // Red lands in bits 10-14, green in 5-9 and blue in 0-4, with bit 15 left at 0.
                // For example, fields of 31, 0, 0 pack to 0x7C00 and are written as 0x00 then
                // 0x7C.
                bytes[stride++] = (byte) (currentPixel & 0xff);
                bytes[stride++] = (byte) ((currentPixel & 0xff00) >> 8);
            }
        }
    }
}
