package com.belvovio.viewer.internal.blend.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * The class for blending images.
 */
public final class ColorOverlayContext extends AbstractBlendContext {

  /**
   * Packed ARGB. Only its RGB bits are used; coverage always comes from the source pixel's alpha.
   */
  private int color;

  /**
   * Creates the CompositeContext responsible for compostion of source
   * and destination images.
   *
   * @param srcColorModel ColorModel of the source image
   * @param dstColorModel ColorModel of the destination image
   * @param color         Color to be overlayed on the source and alpha mask
   * @param hints         The RenderingHints
   */
  public ColorOverlayContext(int color, ColorModel srcColorModel,
                             ColorModel dstColorModel, RenderingHints hints) {

    super(srcColorModel, dstColorModel, hints);
    this.color = color;
  }

  /**
   * Composes color source and alpha mask into destination image.
   *
   * @see com.belvovio.viewer.internal.blend.composite.AbstractBlendContext#compose(java.awt.image.Raster,
   * java.awt.image.Raster, java.awt.image.WritableRaster)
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

        // Transparent source pixels are skipped. A non-zero sa also keeps da_ positive for the
        // divisions below.
        if (sa != 0) {
          int dr;
          color = dstModel.getRGB(dstIn.getDataElements(x, y,
              dstDataElements));

          // The fixed color replaces the source RGB, so the source image acts only as an alpha
          // mask.
          dr = this.color;
          int da = (color >> 24) & 0xFF;
          float dialpha = (sa / 255.0f);
          float sr_ = ((dr & 0x00FF0000) >> 16) / 255.0f
              * dialpha;
          float sg_ = ((dr & 0x0000FF00) >> 8) / 255.0f * dialpha;
          float sb_ = (dr & 0x000000FF) / 255.0f * dialpha;
          float sa_ = dialpha;
          dialpha = (da / 255.0f);
          dr = color;
          float dr_ = ((dr & 0x00FF0000) >> 16) / 255.0f
              * dialpha;
          float dg_ = ((dr & 0x0000FF00) >> 8) / 255.0f * dialpha;
          float db_ = (dr & 0x000000FF) / 255.0f * dialpha;
          float da_ = dialpha;
          float one_minus_sAlpha_ = (1.0f - sa_);
          // For example, sa=128 over an opaque destination gives 0.502 + 1.0 * 0.498 = 1.0, so
          // alpha 255. Overlay red 255 over destination red 0 then gives 0.502 * 255, or 128.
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
