/*
 * Writes source OR NOT destination over the overlap of the two rasters, with a fallback where the
 * destination is nearly transparent. The inherited alpha flag picks a hard path, where source
 * alpha of 128 or more selects the pixel and the result is opaque, or a soft path, where any
 * non-zero source alpha selects it and the result is composited source-over with the source alpha.
 * In both, destination alpha at or below alphaThreshold swaps the logic result for white whose
 * alpha comes from the source's channel average.
 */
package com.belvovio.viewer.internal.blend.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * The class for image blending.
 */
public final class OrNotBlendContext extends AbstractBlendContext {

  public OrNotBlendContext(ColorModel srcColorModel,
                           ColorModel dstColorModel, RenderingHints hints) {

    super(srcColorModel, dstColorModel, hints);
  }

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

          // Hard mask: source alpha below 128 leaves the destination pixel as it was.
          if (sa >= 128) {
            int dr = dstModel.getRGB(dstIn.getDataElements(x, y,
                dstDataElements));
            int da = (dr >> 24) & 0xFF;

            if (da > alphaThreshold) {
              // Each clear destination bit sets the matching source bit, e.g. source red 0x30 with
              // destination red 0xF0 gives 0x3F; the result is then made opaque.
              color = (color | ~dr) | 0xFF000000;
            } else {
              // Over a near-transparent destination the source brightness becomes the coverage of
              // white, not scaled by sa on this path: source 0xFF606060 averages 96 and gives
              // 0x60FFFFFF.
              int gray =
                  (((color & 0x00FF0000) >> 16)
                      + ((color & 0x0000FF00) >> 8) + (color & 0x000000FF))
                      / 3;
              color = 0x00ffffff | (gray << 24);
            }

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
            int da = (dr >> 24) & 0xFF;

            if (da > alphaThreshold) {
              // The alpha byte of this value is unused; the blend below weights by sa, the
              // original source alpha.
              color = (color | ~dr);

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
              // da_ is positive because sa is non-zero; with sa 255 it is 1 and the output equals
              // the OR NOT colour at alpha 255.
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
            } else {
              // Same white-coverage fallback as the hard path, but scaled by sa: average 96 with
              // sa 128 gives 96*128/255 = 48, so 0x30FFFFFF.
              int gray = (((color & 0x00FF0000) >> 16)
                  + ((color & 0x0000FF00) >> 8) + (color & 0x000000FF)) /
                  3;
              color = 0x00ffffff | ((gray * sa / 255) << 24);
            }

            dstOut.setDataElements(x, y, dstModel.getDataElements(color,
                dstDataElements));
          }
        }
      }
    }
  }
}
