/*
 * Turns three-byte pixels into four bytes each: cyan, magenta, yellow, black. Each channel is
 * inverted to 0..1, black is the smallest inverted value, and the other three are that value
 * removed and rescaled before being clamped and rounded to bytes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.TypeHelper;

public class RgbToCmykConverter extends ColorConverterBase {
  @Override
  protected void convertLine(byte[] pixels, int startPos, int offset,
                             int width, int height, byte[] result, int resultPos, int resultWidth) {
    double red, green, blue;
    int readPos;
    for (int i = 0; i < height; i++) {
      readPos = startPos + lineSize * i;
      int writePos = resultPos + resultWidth * i;
      for (int j = 0; j < width; j++) {
        // Recomputed for each pixel, so pixel j starts at byte j * 3 of its row.
        readPos = startPos + lineSize * i + j * 3;

        // Inverted, so byte 255 becomes 0.0 and byte 0 becomes 1.0.
        red = 1.0 - (pixels[readPos++] & 0xff) / 255.0;
        green = 1.0 - (pixels[readPos++] & 0xff) / 255.0;
        blue = 1.0 - (pixels[readPos++] & 0xff) / 255.0;

        // Each inverted value is already at most 1.0, so the min with 1.0 leaves the result
        // unchanged.
        double undercolor = MathUtils.min(MathUtils.min(MathUtils.min(1.0, red), green), blue);
        double cyan, magenta, yellow;
        // For a black pixel the divisor 1 - undercolor is about zero, so the three colour inks are
        // set to 0 to avoid dividing by it.
        if (MathUtils.abs(undercolor - 1.0) < 0.001) {
          cyan = magenta = yellow = 0.0;
        } else {
          // For the input (255, 128, 0) the inverted values are 0, 0.498 and 1, so black is 0 and
          // the output bytes are 0, 127, 255, 0.
          cyan = (red - undercolor) / (1.0 - undercolor);
          magenta = (green - undercolor) / (1.0 - undercolor);
          yellow = (blue - undercolor) / (1.0 - undercolor);
        }

        // Clamped to 0..255 before rounding, so a tiny floating-point overshoot cannot wrap the
        // byte.
        result[writePos++] = TypeHelper.roundToByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * cyan)));
        result[writePos++] = TypeHelper.roundToByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * magenta)));
        result[writePos++] = TypeHelper.roundToByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * yellow)));
        result[writePos++] = TypeHelper.roundToByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * undercolor)));
      }
    }
  }

}
