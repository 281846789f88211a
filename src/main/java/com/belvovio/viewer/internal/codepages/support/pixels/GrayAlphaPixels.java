/*
 * Turns each int pixel into two bytes, a luma value from its red, green and blue parts followed by
 * its bits 24–31 unchanged.
 */
package com.belvovio.viewer.internal.codepages.support.pixels;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class GrayAlphaPixels extends PixelConverter {
  public GrayAlphaPixels(ScanlineFilter writer) {
    super(writer);
  }

  @Override
  protected byte[] convertPixels(int[] pixels) {
    byte[] out = new byte[pixels.length * 2];
    int off = 0;
    for (int i = 0; i < pixels.length; i++) {
      int pixel = pixels[i];
      int alpha = (pixel >> 24) & 0xff;
      // The weights add up to 0.99, so white gives 252.45, stored as 252; mid-grey 128 gives
      // 126.72, truncated to 126 by the cast.
      out[off] = (byte) MathOps.max(0.0, MathOps.min(255.0, .21 * ((pixel >> 16) & 0xff) + .71 * ((pixel >> 8) & 0xff) + .07 * (pixel & 0xff)));
      out[off + 1] = (byte) alpha;
      off += 2;
    }
    return out;
  }
}
