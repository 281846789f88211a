/*
 * Turns rows of 16-bit little-endian pixels into four bytes per pixel: blue, green, red and then
 * an alpha byte that is always 0xFF. Rgb16Codec expands the channels, with unpackRgb555 in the
 * plain path and unpackRgb565 in the alternate path, into one triple reused for the whole call.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

class Rgb16ToBgra32Converter extends ModeSwitchConverter {

  @Override
  protected void convertPlainRows(byte[] pixels, int startPos, int offset,
    int width, int height, byte[] result, int resultPos, int resultWidth) {
    // Overwritten by every unpack, so one instance serves all pixels of the call.
    Rgb16Codec.RgbTriple triple = new Rgb16Codec.RgbTriple();
    for (int i = 0; i < height; i++) {
      int readPos = startPos + lineSize * i;
      int writePos = resultPos + resultWidth * i;
      for (int j = 0; j < width; j++) {
        int bytePos = j * 2;
        // Pixel j starts at byte j * 2 of its row, and the low byte comes first.
        int value = (pixels[readPos + bytePos] & 0xFF) | ((pixels[readPos + bytePos + 1] & 0xFF) << 8);
        Rgb16Codec.unpackRgb555(value, triple);

        // BGR32 order: Blue -> Green -> Red -> Alpha
        result[writePos++] = (byte) triple.blue;
        result[writePos++] = (byte) triple.green;
        result[writePos++] = (byte) triple.red;
        // The alpha byte is a fixed 0xFF, so every output pixel is opaque, and nothing is read
        // from the source for it.
        result[writePos++] = (byte) 0xFF;
      }
    }
  }

  @Override
  protected void convertAlternateRows(byte[] pixels, int startPos, int offset,
    int width, int height, byte[] result, int resultPos, int resultWidth) {
    Rgb16Codec.RgbTriple triple = new Rgb16Codec.RgbTriple();
    for (int i = 0; i < height; i++) {
      int readPos = startPos + lineSize * i;
      int writePos = resultPos + resultWidth * i;
      for (int j = 0; j < width; j++) {
        int bytePos = j * 2;
        int value = (pixels[readPos + bytePos] & 0xFF) | ((pixels[readPos + bytePos + 1] & 0xFF) << 8);
        // Same layout as the plain path except that green is unpacked from six bits.
        Rgb16Codec.unpackRgb565(value, triple);

        // BGR32 order: Blue -> Green -> Red -> Alpha
        result[writePos++] = (byte) triple.blue;
        result[writePos++] = (byte) triple.green;
        result[writePos++] = (byte) triple.red;
        result[writePos++] = (byte) 0xFF;
      }
    }
  }
}
