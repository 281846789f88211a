/*
 * Repacks each int pixel into four bytes ordered red, green, blue, then bits 24–31, and hands the
 * array to the writer through PixelConverter.
 */
package com.belvovio.viewer.internal.codepages.support.pixels;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;

public class Argb32Pixels extends PixelConverter {
  public Argb32Pixels(ScanlineFilter writer) {
    super(writer);
  }

  @Override
  protected byte[] convertPixels(int[] pixels) {
    byte[] out = new byte[pixels.length * 4];
    int off = 0;
    for (int i = 0; i < pixels.length; i++) {
      int pixel = pixels[i];
      // Example: 0x80102030 becomes 0x10, 0x20, 0x30, 0x80.
      out[off + 3] = (byte) ((pixel >> 24) & 0xff);
      out[off] = (byte) ((pixel >> 16) & 0xff);
      out[off + 1] = (byte) ((pixel >> 8) & 0xff);
      out[off + 2] = (byte) (pixel & 0xff);
      off += 4;
    }
    return out;
  }
}
