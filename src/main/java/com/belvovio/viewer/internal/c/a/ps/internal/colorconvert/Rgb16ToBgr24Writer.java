/*
 * Turns rows of 16-bit little-endian pixels into three bytes per pixel, written red first, then
 * green, then blue. Channel expansion is left to Rgb16Codec: unpackRgb555 in the plain path and
 * unpackRgb565 in the alternate path.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

/**
 * RGB16 to RGB24 converter
 * Writes the unpacked red, green and blue components of each pixel.
 */
class Rgb16ToBgr24Writer extends ModeSwitchConverter {

    @Override
    protected void convertPlainRows(byte[] pixels, int startPos, int offset,
                                    int width, int height, byte[] result, int resultPos, int resultWidth) {
        // One triple serves the whole call: each unpack overwrites it, and its values are copied
        // out before the next pixel, so no object is made per pixel.
        Rgb16Codec.RgbTriple triple = new Rgb16Codec.RgbTriple();
        for (int i = 0; i < height; i++) {
            int readPos = startPos + lineSize * i;
            int writePos = resultPos + resultWidth * i;
            // The byte cursor restarts at each row and grows by two per pixel, so pixel j starts
            // at readPos + 2 * j.
            int offsetBytes = 0;
            for (int j = 0; j < width; j++) {
                // Low byte first, so the bytes 0x00, 0x80 give 0x8000.
                int value = (pixels[readPos + offsetBytes] & 0xFF) |
                        ((pixels[readPos + offsetBytes + 1] & 0xFF) << 8);
                Rgb16Codec.unpackRgb555(value, triple);

                // RGB24 output: Red -> Green -> Blue
                result[writePos++] = (byte) triple.red;
                result[writePos++] = (byte) triple.green;
                result[writePos++] = (byte) triple.blue;

                // Two bytes per 16-bit source pixel.
                offsetBytes += 2;
            }
        }
    }

    @Override
    protected void convertAlternateRows(byte[] pixels, int startPos, int offset,
                                        int width, int height, byte[] result, int resultPos, int resultWidth) {
        // Reused for every pixel, as in the plain path.
        Rgb16Codec.RgbTriple triple = new Rgb16Codec.RgbTriple();
        for (int i = 0; i < height; i++) {
            int readPos = startPos + lineSize * i;
            int writePos = resultPos + resultWidth * i;
            int offsetBytes = 0;
            for (int j = 0; j < width; j++) {
                int value = (pixels[readPos + offsetBytes] & 0xFF) |
                        ((pixels[readPos + offsetBytes + 1] & 0xFF) << 8);
                // The 565 unpack gives green six bits of range, while red and blue keep five.
                Rgb16Codec.unpackRgb565(value, triple);

                // RGB24 output: Red -> Green -> Blue
                result[writePos++] = (byte) triple.red;
                result[writePos++] = (byte) triple.green;
                result[writePos++] = (byte) triple.blue;

                offsetBytes += 2;
            }
        }
    }
}
