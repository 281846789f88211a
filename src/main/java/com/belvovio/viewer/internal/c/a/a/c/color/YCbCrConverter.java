/*
 * Turns RGB into one grayscale byte per pixel by looking up three fixed-point products in a static
 * table, adding them and shifting right by 16. transform reads byte triples and pack reads int
 * pixels, and both use the same sum.
 */
package com.belvovio.viewer.internal.c.a.a.c.color;

import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;

/**
 * Converts RGB pixels to 8-bit luminance using a fixed-point lookup table.
 */
public class YCbCrConverter extends ColorConverter2 {
  /**
   * Eight blocks of 256 entries, each block holding one coefficient multiplied by every byte value
   * 0..255.
   */
  private static final int[] TABLE = new int[256 * 8];

  static {
    for (int i = 0; i <= 255; i++) {
      TABLE[i + 0] = toFixed(0.299) * i;
      TABLE[i + 256] = toFixed(0.587) * i;
      // 16384 << 1 is 32768, half of 65536, so the later shift by 16 rounds to the nearest value
      // instead of truncating.
      TABLE[i + 512] = toFixed(0.114) * i + (((int) (16384)) << 1);
      TABLE[i + 768] = -toFixed(0.16874) * i;
      TABLE[i + 1024] = -toFixed(0.33126) * i;
      TABLE[i + 1280] = toFixed(0.5) * i + (((int) (16384)) << 9) + ((((int) (16384)) << 1) - 1);
      TABLE[i + 1536] = -toFixed(0.41869) * i;
      TABLE[i + 1792] = -toFixed(0.08131) * i;
    }
  }

  public YCbCrConverter(PathSegmentSink target) {
    this.target = target;
    colorSpace = PixelFormat2.getGrayscale();
  }

  @Override
  protected void transform(byte[] input, byte[] output) {
    int dstChannel = 0;
    int[] lut = TABLE;
    for (int i = 0; i < input.length; i += 3) {
      byte red = input[i];
      byte green = input[i + 1];
      byte blue = input[i + 2];

      // For white, 19595 + 38470 + 7471 = 65536, times 255, plus 32768, shifted right 16 gives
      // 255.
      output[dstChannel++] = (byte) ((((lut[(red & 0xFF) + 0]
          + lut[(green & 0xFF) + 256]) + lut[(blue & 0xFF) + 512]) >> 16));
    }
  }

  @Override
  protected byte[] pack(int[] data) {
    int dstChannel = 0;
    byte[] p = new byte[data.length];
    int[] lut = TABLE;
    for (int i = 0; i < data.length; i++) {
      int pixel = data[i];
      byte red = ((byte) ((pixel >> 16) & 255));
      byte green = ((byte) ((pixel >> 8) & 255));
      byte blue = ((byte) (pixel & 255));

      // Only the low three bytes of each int are used; the top byte does not affect the gray
      // value.
      p[dstChannel++] = (byte) ((((lut[(int) (((byte) red) & 0xFF) + 0]
          + lut[(int) (((byte) green) & 0xFF) + 256])
          + lut[(int) (((byte) blue) & 0xFF) + 512]) >> 16));
    }
    return p;
  }

  /**
   * Scales by 16384 << 2 = 65536 and adds 0.5 before the cast, so 0.299 becomes 19595.76 ahead of
   * castToInt.
   */
  private static int toFixed(double p) {
    return com.belvovio.viewer.internal.collections2.CharFactory.castToInt(
        (p * (double) (((int) (16384)) << 2) + 0.5), 14);
  }
}
