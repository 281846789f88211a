package com.belvovio.viewer.internal.blend.composite;

import com.belvovio.viewer.internal.c.a.t.b.bitmap.ImageRecord;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Alpha composite implementation.
 * <p/>
 * The Alpha composite  handles how to compose two images with
 * variable alpha.
 */
public class BlendComposite implements Composite {

  /**
   * Read on every compose call. The low byte of the alpha mode is the source weight, and the mask
   * mode selects the blend formula.
   */
  private ImageRecord options;

  /**
   * Creates a new composite based on Blend operation
   *
   * @param options image options
   */
  public BlendComposite(ImageRecord options) {
    this.options = options;
  }

  /**
   * Creates a context for the Blend operation.
   *
   * @param srcColorModel the ColorModel of the source
   * @param dstColorModel the ColorModel of the destination
   * @param hints         the RenderingHints the Composite compositing transform
   *
   * @return the CompositeContext used to perform the compositing operation
   */
  public CompositeContext createContext(ColorModel srcColorModel,
                                        ColorModel dstColorModel, RenderingHints hints) {
    // Each call builds a fresh context. BlendContext stores the hints argument but never reads it.
    return new BlendContext(srcColorModel, dstColorModel, hints);
  }

  /**
   * Context performing the blend.
   */
  private class BlendContext implements CompositeContext {
    private ColorModel srcModel;
    private ColorModel dstModel;

    private BlendContext(ColorModel srcColorModel, ColorModel dstColorModel,
                         RenderingHints hints) {

      this.srcModel = srcColorModel;
      this.dstModel = dstColorModel;
    }

    /**
     * Performs the composition itself, taking into account the properties
     * of the individual color models involved.
     *
     * @param src the source Raster. The source Raster represents
     *            the first image to be composed.
     * @param dstIn the source Raster to the current contents of
     *            the destination Raster.
     * @param dstOut the Raster into which the result of the composition
     *            of dstIn and src are to be written.
     */
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
      // Only the overlap of src and dstIn is processed. Pixels of dstOut outside it are never
      // written.
      Rectangle rect = src.getBounds().intersection(dstIn.getBounds());
      // One buffer per model is reused for every pixel read and write, so the loops allocate
      // nothing per pixel.
      Object srcDataElements = srcModel.getDataElements(0, null);
      Object dstDataElements = dstModel.getDataElements(0, null);
      // Exclusive right edge of the overlap. Together with ymax it bounds the loops.
      int xmin = rect.x + rect.width;
      int ymax = rect.y + rect.height;
      // Only the low 8 bits count, so the weight is 0-255; for example, 0x1FF gives 255.
      int styleWidth = options.getAlphaMode() & 0xFF;

      for (int x = rect.x; x < xmin; x++) {
        for (int y = rect.y; y < ymax; y++) {
          int color = srcModel.getRGB(src.getDataElements(x, y,
              srcDataElements));
          int sa = (color >> 24) & 0xFF;
          int sr = (color >> 16) & 0xFF;
          int sg = (color >> 8) & 0xFF;
          int sb = (color >> 0) & 0xFF;

          color = dstModel.getRGB(dstIn.getDataElements(x, y,
              dstDataElements));
          int da = (color >> 24) & 0xFF;
          int dr = (color >> 16) & 0xFF;
          int dg = (color >> 8) & 0xFF;
          int db = (color >> 0) & 0xFF;

          int a = 0;
          int r = 0;
          int g = 0;
          int b = 0;

          // Mask mode 0 weights the destination by (255 - weight) / 255. Any other mode weights it
          // by the inverse of the source alpha times the weight, alpha channel included.
          if (options.getMaskMode() == 0) {
            r = blendChannel(sr, dr, styleWidth);
            g = blendChannel(sg, dg, styleWidth);
            b = blendChannel(sb, db, styleWidth);
            a = blendChannel(sa, da, styleWidth);
          } else {
            r = blendChannelAlpha(sr, dr, styleWidth, sa);
            g = blendChannelAlpha(sg, dg, styleWidth, sa);
            b = blendChannelAlpha(sb, db, styleWidth, sa);
            a = blendChannelAlpha(sa, da, styleWidth, sa);
          }

          // Every channel is at most 255, so the additions pack the bytes without carrying into a
          // neighbour.
          color = (a << 24) + (r << 16) + (g << 8) + (b << 0);
          dstOut.setDataElements(x, y, dstModel.getDataElements(color,
              dstDataElements));
        }
      }
    }

    /**
     * Blend channel with respect to the alpha channel.
     *
     * @param s           source channel
     * @param d           destination channel
     * @param alpha       source weight in the range 0-255
     *
     * @return blended value of the channel
     */
    private int blendChannel(int s, int d, int alpha) {
      // The result is truncated, not rounded. For example, s=200, d=100, alpha=128 gives 100.39 +
      // 49.80 = 150.19, so 150. The clamp only absorbs float error, since the two weights sum to
      // 1.
      int res = (int) (s * ((float) alpha / 255) + d * (1 - (float) alpha / 255));

      if (res > 255) {
        res = 255;
      }

      return res;
    }

    /**
     * Blend channel, weighting the destination by the inverse of source alpha times the weight.
     *
     * @param s           source channel
     * @param d           destination channel
     * @param alpha       source weight in the range 0-255
     * @param sa          source alpha
     *
     * @return blended value of the channel
     */
    private int blendChannelAlpha(int s, int d, int alpha, int sa) {
      // The two weights need not sum to 1. For example, s=200, d=200, alpha=255, sa=0 gives 400,
      // which is clamped to 255.
      int res = (int) (s * ((float) alpha / 255) + d * (1 - (float) sa / 255 * alpha / 255));

      if (res > 255) {
        res = 255;
      }

      return res;
    }

    /**
     * Releases resources allocated for the operation..
     */
    public void dispose() {
    }
  }
}
