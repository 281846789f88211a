/*
 * Turns each int pixel into one luma byte from a weighted sum of its red, green and blue parts,
 * ignoring bits 24–31.
 */
package com.belvovio.viewer.internal.codepages.support.pixels;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class GrayPixels extends PixelConverter {
  public GrayPixels(ScanlineFilter writer) {
    super(writer);
  }

  @Override
  protected byte[] convertPixels(int[] pixels) {
    byte[] out = new byte[pixels.length];
    for (int i = 0; i < pixels.length; i++) {
      int pixel = pixels[i];
      // The clamp keeps the value within 0 to 255 before the byte cast; for red 255, green 0 and
      // blue 0 the sum is 53.55, stored as 53.
      out[i] =
        (byte)
          MathOps.max(
            0.0,
            MathOps.min(
              255.0, .21 * ((pixel >> 16) & 0xff) + .71 * ((pixel >> 8) & 0xff) + .07 * (pixel & 0xff)));
    }
    return out;
  }
}
