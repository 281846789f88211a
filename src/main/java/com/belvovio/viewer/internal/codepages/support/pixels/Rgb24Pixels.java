/*
 * Repacks each int pixel into three bytes, red, green and blue, and drops bits 24–31.
 */
package com.belvovio.viewer.internal.codepages.support.pixels;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;

public class Rgb24Pixels extends PixelConverter {
  public Rgb24Pixels(ScanlineFilter writer) {
    super(writer);
  }

  @Override
  protected byte[] convertPixels(int[] pixels) {
    byte[] out = new byte[pixels.length * 3];
    int off = 0;
    for (int i = 0; i < pixels.length; i++) {
      int pixel = pixels[i];
      // Example: 0xFF102030 becomes 0x10, 0x20, 0x30.
      out[off] = (byte) ((pixel >> 16) & 0xff);
      out[off + 1] = (byte) ((pixel >> 8) & 0xff);
      out[off + 2] = (byte) (pixel & 0xff);
      off += 3;
    }
    return out;
  }
}
