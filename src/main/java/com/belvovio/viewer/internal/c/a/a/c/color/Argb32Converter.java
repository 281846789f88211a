/*
 * Packs each int pixel into four bytes in alpha, red, green, blue order; transform writes nothing
 * to its output array.
 */
package com.belvovio.viewer.internal.c.a.a.c.color;

import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;

public class Argb32Converter extends ColorConverter2 {

  public Argb32Converter(PathSegmentSink target, PixelFormat2 colorSpace) {
    this.target = target;
    this.colorSpace = colorSpace;
  }

  @Override
  protected void transform(byte[] input, byte[] output) {
  }

  @Override
  protected byte[] pack(int[] data) {
    // Four bytes per pixel, so 0x80FF4000 becomes 0x80, 0xFF, 0x40, 0x00.
    byte[] p = new byte[data.length * 4];

    int dstChannel = 0;
    for (int i = 0; i < data.length; i++) {
      int pixel = data[i];
      byte alpha = (byte) ((pixel >> 24) & 255);
      byte red = (byte) ((pixel >> 16) & 255);
      byte green = (byte) ((pixel >> 8) & 255);
      byte blue = (byte) (pixel & 255);

      p[dstChannel++] = alpha;
      p[dstChannel++] = red;
      p[dstChannel++] = green;
      p[dstChannel++] = blue;
    }
    return p;
  }
}
