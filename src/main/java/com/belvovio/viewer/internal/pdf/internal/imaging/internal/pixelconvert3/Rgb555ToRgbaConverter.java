/*
 * Decodes 16-bit 555 pixels through Rgb16Unpacker into 4-byte red, green, blue, alpha pixels, with
 * alpha fixed at 0xFF.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixelconvert3;

/**
 * Converts RGB555 format to RGBA
 */
@SuppressWarnings({"NumericOverflow", "MismatchedReadAndWriteOfArray", "PointlessArithmeticExpression"})
class Rgb555ToRgbaConverter extends PixelConverterBase {
    // Each source pixel is two bytes, read low byte first.
    private static final int BYTES_PER_PIXEL = 2;

    @Override
    protected void convertRow(byte[] pixels, int offsetY, int offsetX, int width, int height, byte[] bytes, int strideOffset, int totalStride) {
        // One RgbTriple is reused for every pixel of the call; each unpackRgb555 call refills it
        // before its fields are copied out.
        Rgb16Unpacker.RgbTriple rgb555 = new Rgb16Unpacker.RgbTriple();
        for (int y = 0; y < height; y++) {
            int index = offsetY + y * this.srcLineSize;
            int lineOffset = y * totalStride + strideOffset;
            int xOffset = 0;
            for (int x0 = 0; x0 < width; ++x0) {
                int twoBytes = (pixels[index + xOffset] & 0xff) | ((pixels[index + xOffset + 1] & 0xff) << 8);
                Rgb16Unpacker.unpackRgb555(twoBytes, rgb555);

                bytes[lineOffset++] = (byte) rgb555.red;
                bytes[lineOffset++] = (byte) rgb555.green;
                bytes[lineOffset++] = (byte) rgb555.blue;
                bytes[lineOffset++] = (byte) 0xff;
                xOffset += BYTES_PER_PIXEL;
            }
        }
    }
}
