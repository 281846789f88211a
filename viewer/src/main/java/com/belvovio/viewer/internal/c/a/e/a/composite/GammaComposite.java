/*
 * Wraps another Composite so that blending works on gamma-adjusted colors wherever the source
 * pixel is translucent. createContext asks the wrapped composite for its context and hands it to
 * GammaCompositeContext along with both color models. compose copies source and destination into
 * new rasters, passing the color channels of translucent-source pixels through a 2.2 power table.
 * The wrapped context then blends those copies into the output, and the inverse table is run over
 * each output pixel that was not opaque in the source. Alpha bytes pass through the tables
 * unchanged.
 */
package com.belvovio.viewer.internal.c.a.e.a.composite;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;

public class GammaComposite implements Composite {
    
    private Composite wrapped;


    public GammaComposite(Composite wrapped) {
        this.wrapped = wrapped;
    }


    public CompositeContext createContext(ColorModel srcColorModel,
            ColorModel dstColorModel, RenderingHints hints) {
        return new GammaCompositeContext(wrapped.createContext(srcColorModel,
                dstColorModel, hints), srcColorModel, dstColorModel, hints);
    }
    
    
    public static class GammaTable {
        /**
         * Shared lookup tables: gamma22 raises each channel to the power 2.2 and gammaInverse to
         * 1/2.2, so applying one after the other returns close to the original value.
         */
        private static final GammaTable gamma22 = new GammaTable(2.2);

        private static final GammaTable gammaInverse = new GammaTable(1 / 2.2);

        private int[] table;


        private GammaTable(double gamma) {
            this.table = buildTable(gamma);
        }


        private int[] buildTable(double gamma) {
            int[] table = new int[256];

            for (int i = 0; i < table.length; i++) {
                // Maps channel i to round(255 * (i/255)^gamma); e.g. with 2.2, 128 gives 56, and
                // the inverse table maps 56 back to 128, while 0 and 255 map to themselves.
                table[i] = (int) Math.round(255 * Math.pow(i / 255d, gamma));
            }

            return table;
        }


        public int correct(int c) {
            // Keeps the alpha byte and replaces red, green and blue through the table, each
            // indexed by an 8-bit value, so no lookup can fall outside the 256 entries.
            return ((c >> 24) & 0xFF) << 24 | table[(c >> 16) & 0xFF] << 16
                    | table[(c >> 8) & 0xFF] << 8 | table[(c >> 0) & 0xFF];
        }
    }
    
    
    /**
     * Gamma-correct version of alpha composite implementation.
     */
    private static class GammaCompositeContext implements CompositeContext {
        private CompositeContext source;

        private ColorModel srcColorModel;

        private ColorModel dstColorModel;

        private RenderingHints hints;


        public GammaCompositeContext(CompositeContext source,
                ColorModel srcColorModel, ColorModel dstColorModel,
                RenderingHints hints) {
            this.source = source;

            this.srcColorModel = srcColorModel;
            this.dstColorModel = dstColorModel;
            this.hints = hints;
        }

        public void dispose() {
        }


        public void compose(Raster srcOrigin, Raster dstInOrigin,
                WritableRaster dstOut) {
            // we need copies to do the gamma correction
            WritableRaster srcRaster = srcOrigin.createCompatibleWritableRaster();
            // Only these copies receive adjusted pixels; the input rasters are read but never
            // written.
            WritableRaster dstRaster = dstInOrigin.createCompatibleWritableRaster();

            Rectangle rectangle = srcRaster.getBounds().intersection(
                    dstRaster.getBounds());

            // One data-element buffer per color model, reused for every pixel read and written in
            // the loops.
            Object srcPixel = srcColorModel.getDataElements(0, null);
            Object dstPixel = dstColorModel.getDataElements(0, null);

            int xMax = rectangle.x + rectangle.width;
            int yMax = rectangle.y + rectangle.height;

            int w = xMax - rectangle.x;
            int h = yMax - rectangle.y;

            // Records the pixels whose source alpha is 255; they are copied unadjusted and so must
            // not get the inverse correction.
            Map<Integer, Boolean> opaque = new HashMap<Integer, Boolean>();

            // Apply gamma correction to both source and destination pixels
            // wherever the source pixel is translucent
            for (int x = rectangle.x; x < xMax; x++) {
                for (int y = rectangle.y; y < yMax; y++) {
                    int srcRgb = srcColorModel.getRGB(srcOrigin
                            .getDataElements(x, y, srcPixel));
                    int dstRgb = dstColorModel.getRGB(dstInOrigin
                            .getDataElements(x, y, dstPixel));

                    int srcAlpha = (srcRgb >> 24) & 0xFF;
                    int dstAlpha = (dstRgb >> 24) & 0xFF;

                    if (srcAlpha == 255) {
                        opaque.put(x + y * w, true);
                    } else {
                        // translucent source: linearize both pixels before
                        // compositing
                        srcRgb = GammaTable.gamma22.correct(srcRgb);
                        dstRgb = GammaTable.gamma22.correct(dstRgb);
                    }

                    srcRaster.setDataElements(x, y,
                            srcColorModel.getDataElements(srcRgb, srcPixel));
                    dstRaster.setDataElements(x, y,
                            dstColorModel.getDataElements(dstRgb, dstPixel));
                }
            }

            // The wrapped context blends the adjusted copies into dstOut; if every pixel of the
            // area was opaque, nothing was adjusted and the second pass is skipped.
            source.compose(srcRaster, dstRaster, dstOut);
            if (opaque.size() == w * h)
                return;

            for (int x = rectangle.x; x < xMax; x++) {
                for (int y = rectangle.y; y < yMax; y++) {
                    if (!opaque.containsKey(x + y * w)) {
                        // undo the gamma correction applied above
                        int c = dstColorModel.getRGB(dstOut.getDataElements(x,
                                y, dstPixel));
                        c = GammaTable.gammaInverse.correct(c);
                        dstOut.setDataElements(x, y, dstColorModel
                                .getDataElements(c, dstPixel));
                    }
                }
            }  
        }
    }
}
