/*
 * Reorders 3-byte red, green, blue pixels into 4-byte blue, green, red, alpha pixels, with alpha
 * always 0xFF.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixelconvert3;

/**
 * Converts RGB24 to BGRA format
 */
@SuppressWarnings({"PointlessArithmeticExpression", "MismatchedReadAndWriteOfArray"})
class Rgb24ToBgraConverter extends PixelConverterBase {
    @Override
    protected void convertRow(byte[] pixels, int offsetY, int offsetX, int width, int height, byte[] bytes, int strideOffset, int totalStride) {
        for (int y = 0; y < height; y++) {
            int index0 = offsetY + y * srcLineSize;
            int stride = y * totalStride + strideOffset;
            int srcIndex0;
            int destIndex0;
            srcIndex0 = index0;
            destIndex0 = stride;

            // The source advances three bytes and the destination four bytes per pixel, so a
            // destination row needs 4 * width bytes from its start at y * totalStride +
            // strideOffset.
            for (int x = 0; x < width; x++) {
                byte red = pixels[srcIndex0++];
                byte green = pixels[srcIndex0++];
                byte blue = pixels[srcIndex0++];

                bytes[destIndex0++] = blue;
                bytes[destIndex0++] = green;
                bytes[destIndex0++] = red;
                bytes[destIndex0++] = (byte) 0xff;
            }
        }
    }
}
