/*
 * Expands 16-bit pixels in either the 555 or 565 layout into 3-byte pixels written blue, green,
 * red, scaling each field to the full 0..255 range. Each pixel is read as two bytes, low byte
 * first. Both methods address rows the same way: source rows step by srcLineSize, and destination
 * rows step by totalStride from strideOffset.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.numeric.TypeHelper;

/**
 * Converts RGB555 and RGB565 formats to BGR
 */
@SuppressWarnings({"SuspiciousNameCombination", "MismatchedReadAndWriteOfArray"})
class Rgb16CmykConverter extends Rgb565CmykConverter {
    @Override
    protected void convertRgb555ToCmyk(byte[] pixels, int offsetY, int offsetX, int width, int height, byte[] bytes, int strideOffset, int totalStride) {
        int currentPixel;
        for (int y = 0; y < height; y++) {
            int index = offsetY + y * srcLineSize;
            int stride = y * totalStride + strideOffset;
            for (int x = 0; x < width; x++) {
                // Red comes from bits 10-14, green from bits 5-9 and blue from bits 0-4; the masks
                // drop bit 15.
                currentPixel = (pixels[index + x * 2] & 0xff) | ((pixels[index + x * 2 + 1] & 0xff) << 8);

                // 8.2258... is 255 / 31
                byte red = TypeHelper.roundToByte(8.225806451612904 * ((currentPixel & 0x7C00) >> 10));
                // Each 5-bit field scales to 0..255: 16 becomes 131.6, which rounds to 132, and 31
                // becomes 255.0.
                byte green = TypeHelper.roundToByte(8.225806451612904 * ((currentPixel & 0x3E0) >> 5));
                byte blue = TypeHelper.roundToByte(8.225806451612904 * (currentPixel & 0x1F));

                bytes[stride++] = blue;
                bytes[stride++] = green;
                bytes[stride++] = red;
            }
        }
    }

    @Override
    protected void convertRgb565ToCmyk(byte[] pixels, int offsetY, int offsetX, int width, int height, byte[] bytes, int strideOffset, int totalStride) {
        int pixel;
        for (int y = 0; y < height; y++) {
            int index = offsetY + y * srcLineSize;
            int stride = y * totalStride + strideOffset;
            for (int x = 0; x < width; x++) {
                pixel = (pixels[index + x * 2] & 0xff) | ((pixels[index + x * 2 + 1] & 0xff) << 8);

                // 8.2258... is 255 / 31, 4.0476... is 255 / 63
                byte red = TypeHelper.roundToByte(8.225806451612904 * ((pixel & 0xF800) >> 11));
                byte green = TypeHelper.roundToByte(4.0476190476190474 * ((pixel & 0x7E0) >> 5));
                byte blue = TypeHelper.roundToByte(8.225806451612904 * (pixel & 0x1F));

                bytes[stride++] = blue;
                bytes[stride++] = green;
                bytes[stride++] = red;
            }
        }
    }
}
