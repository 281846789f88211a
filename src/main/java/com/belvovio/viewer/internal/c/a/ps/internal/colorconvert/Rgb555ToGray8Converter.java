/*
 * Turns five-bit-per-channel 16-bit pixels into one gray byte each: Rgb16Codec.unpackRgb555
 * expands the channels, which are then weighted and rounded.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

/**
 * RGB555 to Gray8 converter class
 */
class Rgb555ToGray8Converter extends ColorConverterBase {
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
        value = ((pixels[readPos + increment] & 0xff) | (pixels[readPos + increment + 1] << 8 & 0xff00));
        Rgb16Codec.unpackRgb555(value, triple);
        red = triple.red;
        green = triple.green;
        blue = triple.blue;
        // The weights 0.2126, 0.7152 and 0.0722 are scaled by 10000 and sum to 10000, so white
        // (255 each) gives 2550000.
        value = (red * 2126 + green * 7152 + blue * 722);
        // Rounds half up in integer arithmetic: 1234567 gives 123, while 1235000 gives 124, and
        // white gives 255.
        result[writePos++] = (byte) (value / 10000 + ((value % 10000) >= 5000 ? 1 : 0));
        increment += BYTES_PER_PIXEL;
      }
    }
  }
}
