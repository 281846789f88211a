/*
 * Targets standard 24-bit RGB: transform copies the input bytes as they are and pack writes each
 * int pixel as red, green and blue bytes.
 */
package com.belvovio.viewer.internal.c.a.a.c.color;

import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;

public class RgbConverter extends ColorConverter2 {

  public RgbConverter(PathSegmentSink target) {
    this.target = target;
    colorSpace = PixelFormat2.getRgb24BppStandard();
  }

  @Override
  protected void transform(byte[] input, byte[] output) {
    // Copies input.length bytes, so output must be at least as long as input.
    java.lang.System.arraycopy(input, 0, output, 0, input.length);
  }

  @Override
  protected byte[] pack(int[] data) {
    // Three bytes per pixel with the top byte dropped, so 0xFF102030 becomes 0x10, 0x20, 0x30.
    byte[] p = new byte[data.length * 3];
    int dstChannel = 0;
    for (int i = 0; i < data.length; i++) {
      int pixel = data[i];
      byte red = (byte) ((pixel >> 16) & 255);
      byte green = (byte) ((pixel >> 8) & 255);
      byte blue = (byte) (pixel & 255);

      p[dstChannel++] = red;
      p[dstChannel++] = green;
      p[dstChannel++] = blue;
    }
    return p;
  }
}
