/*
 * Expands five-bit-per-channel 16-bit pixels through Rgb16Codec.unpackRgb555 into four bytes: red,
 * green, blue and a fixed alpha of 0xFF.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

/**
 * RGB555 to RGBA32 converter class
 */
class Rgb16ToRgba32Converter2 extends ColorConverterBase {
  private static final int BYTES_PER_PIXEL = 2;

  @Override
  protected void convertLine(byte[] pixels, int startPos, int offset,
                             int width, int height, byte[] result, int resultPos, int resultWidth) {
    int red;
    int green;
    int blue;
    int value;

    Rgb16Codec.RgbTriple triple = new Rgb16Codec.RgbTriple();
    int increment = 0;
    for (int i = 0; i < height; i++) {
      int readPos = startPos + lineSize * i;
      int writePos = resultPos + resultWidth * i;
      increment = 0;
      for (int j = 0; j < width; j++) {
        // The high byte is shifted before masking with 0xff00, which drops the sign bits a
        // negative byte brings, so 0x80 gives 0x8000 rather than a negative value.
        value = ((pixels[readPos + increment] & 0xff) | (pixels[readPos + increment + 1] << 8 & 0xff00));
        Rgb16Codec.unpackRgb555(value, triple);
        red = triple.red;
        green = triple.green;
        blue = triple.blue;
        result[writePos++] = (byte) red;
        result[writePos++] = (byte) green;
        result[writePos++] = (byte) blue;
        // Every pixel is written opaque, and no alpha is read from the source.
        result[writePos++] = (byte) 0xFF;

        increment += BYTES_PER_PIXEL;
      }
    }
  }
}
