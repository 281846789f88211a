/*
 * Paints each pixel with the bitwise inverse of the destination's own colour, using the source
 * only for its alpha; the source RGB is never read. Over the overlap of the two rasters, pixels
 * with zero source alpha are skipped, and the rest mix the inverted colour source-over onto the
 * destination with the source alpha as weight. The inherited alpha flag is not read.
 */
package com.belvovio.viewer.internal.blend.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Paints the inverted destination color over the destination, weighted by
 * the source alpha.
 */
public final class InverseOverContext extends AbstractBlendContext {

  public InverseOverContext(ColorModel srcColorModel,
                            ColorModel dstColorModel, RenderingHints hints) {

    super(srcColorModel, dstColorModel, hints);
  }

  /**
   * Composes the inverted destination color over the destination image.
   */
  public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
    Rectangle rect = src.getBounds().intersection(dstIn.getBounds());
    Object srcDataElements = srcModel.getDataElements(0, null);
    Object dstDataElements = dstModel.getDataElements(0, null);
    int xmin = rect.x + rect.width;
    int ymax = rect.y + rect.height;

    for (int x = rect.x; x < xmin; x++) {
      for (int y = rect.y; y < ymax; y++) {
        int color = srcModel.getRGB(src.getDataElements(x, y,
            srcDataElements));
        int sa = (color >> 24) & 0xFF;
        int dr;

        if (sa != 0) {
          color = dstModel.getRGB(dstIn.getDataElements(x, y,
              dstDataElements));
          // Only the RGB bytes of the inverse are used below; e.g. destination 0xFF102030 gives
          // inverted channels 0xEF, 0xDF and 0xCF.
          dr = ~color;
          int da = (color >> 24) & 0xFF;
          float dialpha = (sa / 255.0f);
          float sr_ = ((dr & 0x00FF0000) >> 16) / 255.0f
              * dialpha;
          float sg_ = ((dr & 0x0000FF00) >> 8) / 255.0f * dialpha;
          float sb_ = (dr & 0x000000FF) / 255.0f * dialpha;
          float sa_ = dialpha;
          dialpha = (da / 255.0f);
          // dr is reused: from here it holds the plain destination as the underlying layer.
          dr = color;
          float dr_ = ((dr & 0x00FF0000) >> 16) / 255.0f
              * dialpha;
          float dg_ = ((dr & 0x0000FF00) >> 8) / 255.0f * dialpha;
          float db_ = (dr & 0x000000FF) / 255.0f * dialpha;
          float da_ = dialpha;
          float one_minus_sAlpha_ = (1.0f - sa_);
          // Result alpha is sa + da(1 - sa); with sa 255 it is 1, so the example above writes
          // 0xFFEFDFCF, and since pixels with sa 0 were skipped it is never zero.
          da_ = sa_ + da_ * one_minus_sAlpha_;
          int r = Math.min(0xFF,
              Math.round((sr_ + dr_ * one_minus_sAlpha_) / da_ * 255));
          int g = Math.min(0xFF,
              Math.round((sg_ + dg_ * one_minus_sAlpha_) / da_ * 255));
          int b = Math.min(0xFF,
              Math.round((sb_ + db_ * one_minus_sAlpha_) / da_ * 255));
          int a = Math.min(0xFF, Math.round((da_ * 255)));
          color = (a << 24) + (r << 16) + (g << 8) + (b << 0);
          dstOut.setDataElements(x, y, dstModel.getDataElements(color,
              dstDataElements));
        }
      }
    }
  }
}
