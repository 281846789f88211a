/*
 * Applies an alpha blend described by an AlphaBlendRecord as a Java2D composite. Each
 * createContext call builds a BlendContext that reads the record held by the outer object. It
 * takes a constant opacity from the low byte of getColorType and picks the per-pixel formula from
 * getAlphaFlag. Every pixel in the intersection of the source and destination bounds is converted
 * to ARGB, blended channel by channel, and written back through the destination model.
 */
package com.belvovio.viewer.internal.composite;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.blit.AlphaBlendRecord;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Implements java.awt.Composite for AlphaBlendRecord.
 */
public class BlendComposite implements Composite {
    /**
     * Held by reference and read on each compose call, so the opacity and the alpha flag both come
     * from the record's state at that moment.
     */
    private AlphaBlendRecord params;

    public BlendComposite(AlphaBlendRecord blendParams) {
        params = blendParams;
    }

    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        return new BlendContext(srcColorModel, dstColorModel, hints);
    }

    private class BlendContext implements CompositeContext {
        private ColorModel srcModel;
        private ColorModel dstModel;

        private BlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            srcModel = srcColorModel;
            dstModel = dstColorModel;
        }

        /**
         * The context holds only two color model references, so there is nothing to release.
         */
        public void dispose() {
        }

        public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {

            Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());
            final Object srcDataElement = srcModel.getDataElements(0, null);
            final Object dstDataElement = dstModel.getDataElements(0, null);

            final int endX = rectangle.x + rectangle.width;
            final int endY = rectangle.y + rectangle.height;

            // Only the low byte is used, giving an opacity from 0 to 255 that stays constant for
            // the whole call.
            int opacity = params.getColorType() & 0xff;

            for (int x = rectangle.x; x < endX; ++x) {
                for (int y = rectangle.y; y < endY; ++y) {
                    final int srcArgb = srcModel.getRGB(src.getDataElements(x, y, srcDataElement));

                    int srcA = (srcArgb >> 24) & 0xFF;
                    int srcR = (srcArgb >> 16) & 0xFF;
                    int srcG = (srcArgb >> 8) & 0xFF;
                    int srcB = (srcArgb >> 0) & 0xFF;

                    final int dstArgb = dstModel.getRGB(dstIn.getDataElements(x, y, dstDataElement));
                    int dstA = (dstArgb >> 24) & 0xFF;
                    int dstR = (dstArgb >> 16) & 0xFF;
                    int dstG = (dstArgb >> 8) & 0xFF;
                    int dstB = (dstArgb >> 0) & 0xFF;

                    int r, g, b, a;
                    // A zero alpha flag mixes all four channels by the constant opacity. Otherwise
                    // the destination is weighted by the inverse of the source alpha scaled by the opacity.
                    if (params.getAlphaFlag() == 0) {
                        r = blendChannel(srcR, dstR, opacity);
                        g = blendChannel(srcG, dstG, opacity);
                        b = blendChannel(srcB, dstB, opacity);
                        a = blendChannel(srcA, dstA, opacity);
                    } else {
                        r = blendChannelAlpha(srcR, dstR, opacity, srcA);
                        g = blendChannelAlpha(srcG, dstG, opacity, srcA);
                        b = blendChannelAlpha(srcB, dstB, opacity, srcA);
                        a = blendChannelAlpha(srcA, dstA, opacity, srcA);
                    }

                    // Each channel result is already within 0 to 255, so adding the shifted values
                    // packs them without overlap.
                    dstOut.setDataElements(x, y, dstModel.getDataElements((a << 24) + (r << 16) + (g << 8) + (b << 0), dstDataElement));
                }
            }
        }

        // Mixes one channel by the constant opacity, clamped to 255.
        private int blendChannel(int src, int dst, int opacity) {
            // The cast truncates. Example: opacity 128, src 200 and dst 100 give 200 * 0.502 + 100
            // * 0.498 = 150.2, stored as 150. Neither term can be negative, so only the upper
            // bound needs clamping.
            int result = (int)(src * (opacity / 255f) + dst * (1f - (opacity / 255f)));
            if (result > 0xFF) {
                result = 0xFF;
            }
            return result;
        }

        // Scales the source by the constant opacity and the destination by the inverse of the source
        // alpha scaled by the opacity, clamped to 255.
        private int blendChannelAlpha(int src, int dst, int opacity, int alpha) {
            // The destination weight never drops below 0, but the two terms can sum past 255.
            // Example: opacity 255, source alpha 0, src 100 and dst 200 give 300, which is clamped
            // to 255. With source alpha 255 the destination term vanishes and src 100 stays 100.
            int result = (int)(src * (opacity / 255f) + dst * (1f - (alpha / 255f) * (opacity / 255f)));
            if (result > 0xFF) {
                result = 0xFF;
            }
            return result;
        }

    }
}
