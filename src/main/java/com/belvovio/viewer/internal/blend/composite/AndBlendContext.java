/*
 * Combines source and destination pixels by bitwise AND of their packed ARGB values, inside the
 * overlap of the two rasters' bounds, reusing one scratch element array per colour model. The
 * inherited alpha flag picks the path: with it on, the AND result is written fully opaque; with it
 * off, the AND colour is painted source-over using the original source alpha, and where the
 * destination is nearly transparent a black shade weighted by the source is written instead.
 */
package com.belvovio.viewer.internal.blend.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * The class for blending images.
 */
public final class AndBlendContext extends AbstractBlendContext {

  public AndBlendContext(ColorModel srcColorModel, ColorModel dstColorModel,
                         RenderingHints hints) {
    super(srcColorModel, dstColorModel, hints);
  }

  public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
    // Only pixels inside both rasters are visited; if they do not overlap, the width or height is
    // not positive and the loops make no pass.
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
          int dr = dstModel.getRGB(dstIn.getDataElements(x, y,
              dstDataElements));

          // A destination whose packed value is 0, transparent black, would clear every bit under
          // AND, so the source is kept as it is there.
          if (dr == 0) {
            color = color;
          } else {
            color = dr & color;
          }

          color = color | 0xFF000000;
          dstOut.setDataElements(x, y, dstModel.getDataElements(color,
              dstDataElements));
        }
      }
    } else {
      for (int x = rect.x; x < xMin; x++) {
        for (int y = rect.y; y < yMax; y++) {
          int color = srcModel.getRGB(src.getDataElements(x, y,
              srcDataElements));
          int sa = (color >> 24) & 0xFF;

          // Fully transparent source pixels leave the destination untouched; nothing is written
          // for them.
          if (sa != 0) {
            int dr = dstModel.getRGB(dstIn.getDataElements(x, y,
                dstDataElements));
            int da = (dr >> 24) & 0xFF;

            if (da > alphaThreshold) {
              color = color & dr;

              // Source-over on premultiplied channels, with sa still the source alpha from before
              // the AND. Example: source red 0xF0 with destination red 0x3C gives ANDed red 48;
              // with sa 128 and da 255, da_ is 1 and red = 48*0.502 + 60*0.498, about 54, at alpha
              // 255. da_ cannot be zero because sa is non-zero here.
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
              // Destination alpha at or below alphaThreshold: the inverted channel average becomes
              // the alpha of black, scaled by sa. Example: source 0xFF808080 averages 128, gray is
              // 127, alpha 127*255/255 = 127, giving 0x7F000000.
              int gray = 255 - ((((color & 0x00FF0000) >> 16)
                  + ((color & 0x0000FF00) >> 8) + (color & 0x000000FF)) /
                  3);
              color = 0 | ((gray * sa / 255) << 24);
            }

            dstOut.setDataElements(x, y,
                dstModel.getDataElements(color, dstDataElements));
          }
        }
      }
    }
  }
}
