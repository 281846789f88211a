/*
 * Converts a pixel's colours to linear light before the wrapped composite blends it, and converts
 * the blended result back afterwards. createContext builds the wrapped composite's context and
 * hands it to GammaCompositeContext. Its compose method fills linearised copies of both inputs,
 * delegates the blend, then applies the inverse table to the same pixels. Two shared lookup
 * tables, with exponents 2.2 and 1/2.2, do the per-channel conversion, and alpha passes through
 * them unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.aO;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a composite and applies gamma correction to pixels whose source
 * is not fully opaque.
 */
public class GammaComposite implements Composite {
    private Composite delegate;

    public GammaComposite(Composite c) {
        this.delegate = c;
    }

    @Override
    public CompositeContext createContext(ColorModel srcColorModel,
                                          ColorModel dstColorModel,
                                          RenderingHints hints) {
        // The wrapped context does the actual blending; this class only changes the pixels it
        // hands over and the result written back.
        CompositeContext context = delegate.createContext(srcColorModel,
                dstColorModel,
                hints);
        return new GammaCompositeContext(context, srcColorModel, dstColorModel, hints);
    }

    public static class GammaTable {
        /**
         * Static tables built once when the class initialises. toLinear raises each channel to 2.2
         * and toSrgb to 1/2.2, so the two are near inverses.
         */
        private static final GammaTable toLinear = new GammaTable(2.2);

        private static final GammaTable toSrgb = new GammaTable(1 / 2.2);

        private int[] lut;

        private GammaTable(double coeff) {
            this.lut = buildTable(coeff);
        }

        /**
         * Entry i is round(255 * (i/255)^coeff), so 0 maps to 0 and 255 to 255. With coeff 2.2,
         * entry 128 is 56; with coeff 1/2.2, entry 56 is 128, so mid-grey survives a round trip.
         */
        private int[] buildTable(double coeff) {
            double d = 255;

            int[] lut = new int[256];

            for (int i = 0; i < lut.length; i++) {
                lut[i] = (int) Math.round(d * Math.pow(i / d, coeff));
            }

            return lut;
        }

        /**
         * Keeps the alpha byte in bits 24 to 31 as it is and replaces red, green and blue through
         * the table. The & 0xFF after each shift isolates one channel, so sign extension from >>
         * on a negative int cannot reach the index.
         */
        public int correct(int argb) {
            return (argb >> 24 & 0xFF) << 24
                    | lut[argb >> 16 & 0xFF] << 16
                    | lut[argb >> 8 & 0xFF] << 8
                    | lut[argb >> 0 & 0xFF];
        }
    }

    private static class GammaCompositeContext implements CompositeContext {
        private CompositeContext delegateContext;

        private ColorModel srcModel, dstModel;

        private RenderingHints hints;

        public GammaCompositeContext(CompositeContext delegateContext,
                                     ColorModel srcModel,
                                     ColorModel dstModel,
                                     RenderingHints hints) {
            this.delegateContext = delegateContext;

            this.srcModel = srcModel;
            this.dstModel = dstModel;

            this.hints = hints;
        }

        @Override
        public void dispose() {
        }

        @Override
        public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
            // Apply gamma correction to the source and the destination where the
            // source is not opaque, then delegate composition to the delegate context

            WritableRaster srcOut = src.createCompatibleWritableRaster();
            // Both inputs are copied into fresh rasters of matching layout, so src and dstIn are
            // only read, never written.
            WritableRaster dstOut2 = dstIn.createCompatibleWritableRaster();

            Rectangle boundsRect = srcOut.getBounds()
                    .intersection(dstOut2.getBounds());

            // Pixel buffers for reuse: each later getDataElements call writes into these instead
            // of allocating a new array per pixel.
            Object srcPixel = srcModel.getDataElements(0, null),
                    dstPixel = dstModel.getDataElements(0, null);

            int rightX = boundsRect.x + boundsRect.width;

            int bottomY = boundsRect.y + boundsRect.height;

            int width = rightX - boundsRect.x;

            int height = bottomY - boundsRect.y;

            // Records pixels whose source is opaque, keyed by x + width * y; these stay unchanged
            // and the back-conversion pass skips them.
            Map<Integer, Boolean> composed = new HashMap<Integer, Boolean>();

            for (int x = boundsRect.x; x < rightX; x++) {
                for (int y = boundsRect.y; y < bottomY; y++) {
                    // getRGB gives the pixel as ARGB in the default sRGB model whatever each
                    // raster's own layout, which is the form GammaTable works on.
                    int srcArgb = srcModel.getRGB(src.getDataElements(x, y, srcPixel));

                    int dstArgb = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));

                    int srcAlpha = srcArgb >> 24 & 0xFF,
                            dstAlpha = dstArgb >> 24 & 0xFF;

                    // An opaque source pixel stays in sRGB. Otherwise both source and destination
                    // are linearised; for example, a translucent mid-grey source of 128 enters the
                    // blend as 56.
                    if (srcAlpha == 255) {
                        composed.put(x + width * y, true);
                    } else {
                        srcArgb = GammaTable.toLinear.correct(srcArgb);

                        dstArgb = GammaTable.toLinear.correct(dstArgb);
                    }

                    // Set the calculated values to the temporary rasters
                    srcOut.setDataElements(x,
                            y,
                            srcModel.getDataElements(srcArgb, srcPixel));

                    dstOut2.setDataElements(x,
                            y,
                            dstModel.getDataElements(dstArgb, dstPixel));
                }
            }

            // The delegate blends the prepared copies into dstOut, the real output raster.
            delegateContext.compose(srcOut, dstOut2, dstOut);

            // When every pixel in the bounds was opaque, nothing was linearised, so the
            // back-conversion pass is skipped.
            if (composed.size() == width * height) {
                return;
            }

            // Converts each non-opaque pixel of the blended output back with toSrgb, so a blended
            // linear value of 56 is written as 128.
            for (int x = boundsRect.x; x < rightX; x++) {
                for (int y = boundsRect.y; y < bottomY; y++) {
                    if (!composed.containsKey(x + width * y)) {

                        int destArgb = dstModel.getRGB(dstOut.getDataElements(x, y, dstPixel));

                        destArgb = GammaTable.toSrgb.correct(destArgb);

                        dstOut.setDataElements(x,
                                y,
                                dstModel.getDataElements(destArgb, dstPixel));
                    }
                }
            }
        }
    }
}
