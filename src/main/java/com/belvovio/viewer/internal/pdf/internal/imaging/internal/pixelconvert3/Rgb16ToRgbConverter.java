/*
 * Converts 16-bit pixels in the 555 or 565 layout into 3-byte pixels written red, green, blue,
 * with Rgb16Unpacker decoding the channels. Each pixel is built from two source bytes, low byte
 * first, so the source advances two bytes per pixel while the destination advances three.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixelconvert3;

/**
 * Converts RGB555 and RGB565 formats to RGB
 */
@SuppressWarnings({"MismatchedReadAndWriteOfArray", "ManualArrayCopy", "SuspiciousNameCombination", "PointlessArithmeticExpression"})
class Rgb16ToRgbConverter extends Rgb565CmykConverter {
    @Override
    protected void convertRgb555ToCmyk(byte[] pixels, int offsetY, int offsetX, int width, int height, byte[] bytes, int strideOffset, int totalStride) {
        // The single RgbTriple is refilled for each pixel instead of allocating one per pixel, and
        // its fields are read right after each unpack.
        Rgb16Unpacker.RgbTriple rgb555 = new Rgb16Unpacker.RgbTriple();
        for (int y = 0; y < height; y++) {
            int index = offsetY + y * this.srcLineSize;
            int lineOffset = y * totalStride + strideOffset;
            int xOffset = 0;
            for (int x0 = 0; x0 < width; ++x0) {
                int twoBytes = (pixels[index + xOffset] & 0xff) | ((pixels[index + xOffset + 1] & 0xff) << 8);
                Rgb16Unpacker.unpackRgb555(twoBytes, rgb555);

                // The (byte) casts keep the low eight bits of each unpacked channel.
                bytes[lineOffset++] = (byte) rgb555.red;
                bytes[lineOffset++] = (byte) rgb555.green;
                bytes[lineOffset++] = (byte) rgb555.blue;
                xOffset += 2;
            }
        }
    }

    @Override
    protected void convertRgb565ToCmyk(byte[] pixels, int offsetY, int offsetX, int width, int height, byte[] bytes, int strideOffset, int totalStride) {
        Rgb16Unpacker.RgbTriple rgb565 = new Rgb16Unpacker.RgbTriple();
        for (int y = 0; y < height; y++) {
            int index = offsetY + y * this.srcLineSize;
            int lineOffset = y * totalStride + strideOffset;
            int xOffset = 0;
            for (int x0 = 0; x0 < width; ++x0) {
                int twoBytes = (pixels[index + xOffset] & 0xff) | ((pixels[index + xOffset + 1] & 0xff) << 8);
                Rgb16Unpacker.unpackRgb565(twoBytes, rgb565);

                // Output order is red, green, blue, the reverse of the blue-first order used by
                // the BGRA converter.
                bytes[lineOffset++] = (byte) rgb565.red;
                bytes[lineOffset++] = (byte) rgb565.green;
                bytes[lineOffset++] = (byte) rgb565.blue;
                xOffset += 2;
            }
        }
    }
}
