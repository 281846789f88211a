/*
 * Converts 16-bit pixels in the 555 or 565 layout into 4-byte pixels written blue, green, red,
 * then an opaque alpha of 0xFF, with Rgb16Unpacker decoding the channels. Each pixel is assembled
 * from two source bytes, low byte first, and each output pixel takes four bytes of the destination
 * row.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixelconvert3;

/**
 * Converts RGB555 and RGB565 formats to BGRA
 */
@SuppressWarnings({"MismatchedReadAndWriteOfArray", "ManualArrayCopy", "SuspiciousNameCombination", "PointlessArithmeticExpression"})
class Rgb16ToBgraConverter extends Rgb565CmykConverter {
    @Override
    protected void convertRgb555ToCmyk(byte[] pixels, int offsetY, int offsetX, int width, int height, byte[] bytes, int strideOffset, int totalStride) {
        // One RgbTriple is allocated per call and refilled by unpackRgb555 for every pixel, so its
        // fields must be read before the next unpack.
        Rgb16Unpacker.RgbTriple rgb555 = new Rgb16Unpacker.RgbTriple();
        for (int y = 0; y < height; y++) {
            int index = offsetY + y * this.srcLineSize;
            int lineOffset = y * totalStride + strideOffset;
            int xOffset = 0;
            for (int x0 = 0; x0 < width; ++x0) {
                // xOffset walks the source row two bytes per pixel, independently of the four-byte
                // step on the destination side.
                int twoBytes = (pixels[index + xOffset] & 0xff) | ((pixels[index + xOffset + 1] & 0xff) << 8);
                Rgb16Unpacker.unpackRgb555(twoBytes, rgb555);

                bytes[lineOffset++] = (byte) rgb555.blue;
                bytes[lineOffset++] = (byte) rgb555.green;
                bytes[lineOffset++] = (byte) rgb555.red;
                bytes[lineOffset++] = (byte) 0xff;

                xOffset += 2;
            }
        }
    }

    @Override
    protected void convertRgb565ToCmyk(byte[] pixels, int offsetY, int offsetX, int width, int height, byte[] bytes, int strideOffset, int totalStride) {
        // Same row and pixel addressing as the 555 method; only the unpack call differs, so
        // changes to addressing belong in both methods.
        Rgb16Unpacker.RgbTriple rgb565 = new Rgb16Unpacker.RgbTriple();
        for (int y = 0; y < height; y++) {
            int index = offsetY + y * this.srcLineSize;
            int lineOffset = y * totalStride + strideOffset;
            int xOffset = 0;
            for (int x0 = 0; x0 < width; ++x0) {
                int twoBytes = (pixels[index + xOffset] & 0xff) | ((pixels[index + xOffset + 1] & 0xff) << 8);
                Rgb16Unpacker.unpackRgb565(twoBytes, rgb565);

                bytes[lineOffset++] = (byte) rgb565.blue;
                bytes[lineOffset++] = (byte) rgb565.green;
                bytes[lineOffset++] = (byte) rgb565.red;
                bytes[lineOffset++] = (byte) 0xff;

                xOffset += 2;
            }
        }
    }
}
