/*
 * Writes the bitwise NAND of source and destination packed ARGB values over the overlap of the two
 * rasters. With the inherited alpha flag on, source alpha of 128 or more selects the pixel and the
 * NAND is written fully opaque; with it off, any non-zero source alpha selects it and the NAND
 * colour is composited source-over using the original source alpha. Unselected pixels are left as
 * they were.
 */
package com.belvovio.viewer.internal.blend.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Performs alpha-based image composition.
 */
public final class NandBlendContext extends AbstractBlendContext {

  public NandBlendContext(ColorModel srcColorModel,
                          ColorModel dstColorModel, RenderingHints hints) {

    super(srcColorModel, dstColorModel, hints);
  }

  /**
   * Image composition operation.
   */
  public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
    Rectangle rect = src.getBounds().intersection(dstIn.getBounds());
    Object srcDataElements = srcModel.getDataElements(0, null);
    Object dstDataElements = dstModel.getDataElements(0, null);
    int xMin = rect.x + rect.width;
    int yMax = rect.y + rect.height;

    if (alphaEnabled) {
      for (int x = rect.x; x < xMin; x++) {
        for (int y = rect.y; y < yMax; y++) {
          int color = srcModel.getRGB(src.getDataElements(x, y,
              srcDataElements));
          int sa = (color >> 24) & 0xFF;

          // A hard mask: source alpha below 128 leaves the destination pixel untouched.
          if (sa >= 128) {
            int dr = dstModel.getRGB(dstIn.getDataElements(x, y,
                dstDataElements));
            // NAND sets every bit where either input has a 0, e.g. red 0xF0 and 0x3C give ~0x30,
            // so red 0xCF; white on white gives black and anything over black gives white.
            color = ~(color & dr);
            color = color | 0xFF000000;
            dstOut.setDataElements(x, y, dstModel.getDataElements(
                color, dstDataElements));
          }
        }
      }
    } else {
      for (int x = rect.x; x < xMin; x++) {
        for (int y = rect.y; y < yMax; y++) {
          int color = srcModel.getRGB(src.getDataElements(x, y,
              srcDataElements));
          int sa = (color >> 24) & 0xFF;

          if (sa != 0) {
            int dr = dstModel.getRGB(dstIn.getDataElements(x, y,
                dstDataElements));
            // The alpha byte of this value is not used below; the weights come from sa and da.
            color = ~(color & dr);

            int da = (dr >> 24) & 0xFF;
            float dialpha = (sa / 255.0f);
            float sr_ = ((color & 0x00FF0000) >> 16) / 255.0f *
                dialpha;
            float sg_ = ((color & 0x0000FF00) >> 8) / 255.0f * dialpha;
            float sb_ = (color & 0x000000FF) / 255.0f * dialpha;
            float sa_ = dialpha;
            dialpha = (da / 255.0f);
            float dr_ = ((dr & 0x00FF0000) >> 16) / 255.0f * dialpha;
            float dg_ = ((dr & 0x0000FF00) >> 8) / 255.0f * dialpha;
            float db_ = (dr & 0x000000FF) / 255.0f * dialpha;
            float da_ = dialpha;
            float one_minus_sAlpha_ = (1.0f - sa_);
            // With sa 255, da_ is 1 and the output channels are exactly the NAND channels at alpha
            // 255; with sa 128 over an opaque destination each channel is close to the mean of
            // NAND and destination.
            da_ = sa_ + da_ * one_minus_sAlpha_;

            int r = Math.min(0xFF, Math.round((sr_ + dr_
                * one_minus_sAlpha_)
                / da_ * 255));
            int g = Math.min(0xFF, Math.round((sg_ + dg_
                * one_minus_sAlpha_)
                / da_ * 255));
            int b = Math.min(0xFF, Math.round((sb_ + db_
                * one_minus_sAlpha_)
                / da_ * 255));
            int a = Math.min(0xFF, Math.round((da_ * 255)));
            color = (a << 24) + (r << 16) + (g << 8) + (b << 0);

            dstOut.setDataElements(x, y,
                dstModel.getDataElements(color, dstDataElements));
          }
        }
      }
    }
  }
}
