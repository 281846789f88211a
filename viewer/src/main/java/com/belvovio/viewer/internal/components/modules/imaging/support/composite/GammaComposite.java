/*
 * A Composite that blends non-opaque source pixels in linearized values. compose first copies both
 * inputs into scratch rasters, decoding every non-opaque pixel pair with a 2.2 lookup table. It
 * then runs the wrapped composite's context on the copies. Finally it re-encodes the affected
 * output pixels with a 1/2.2 table. Opaque source pixels pass through both passes unchanged. The
 * shared map of opaque pixel keys links the first pass to the last one.
 */
package com.belvovio.viewer.internal.components.modules.imaging.support.composite;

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
    private Composite baseComposite;

    public GammaComposite(Composite baseComposite) {
        this.baseComposite = baseComposite;
    }

    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel,
            RenderingHints hints) {
        // The base context is built from the same color models and hints and does the actual
        // blending.
        return new GammaCompositeContext(baseComposite.createContext(srcColorModel,
                dstColorModel, hints), srcColorModel, dstColorModel, hints);
    }

    public static class GammaTable {
        /**
         * Both tables are static and built once when the class is initialized. They are close
         * inverses: 128 maps to round(255 * (128/255)^2.2) = 56, and toSrgb maps 56 back to 128.
         */
        private final static GammaTable toLinear = new GammaTable(2.2d);
        private final static GammaTable toSrgb = new GammaTable(1 / 2.2d);

        private int[] lookup;

        private GammaTable(double gamma) {
            lookup = buildLookup(gamma);
        }

        private int[] buildLookup(double gamma) {
            int[] lut = new int[256];
            for (int a = 0; a < lut.length; a++) {
                // 0 and 255 map to themselves under any gamma, so black and white survive the
                // round trip.
                lut[a] = (int) Math.round(255 * Math.pow(a / 255d, gamma));
            }
            return lut;
        }

        /**
         * The alpha byte is kept as it is, and only the three color bytes go through the table.
         */
        public int applyGamma(int argb) {
            return ((argb >> 24) & 0xFF) << 24 | lookup[(argb >> 16) & 0xFF] << 16
                    | lookup[(argb >> 8) & 0xFF] << 8 | lookup[(argb >> 0) & 0xFF];
        }
    }

    private static class GammaCompositeContext implements CompositeContext {
        private CompositeContext baseContext;
        private ColorModel srcModel;
        private ColorModel dstModel;
        private RenderingHints hints;

        public GammaCompositeContext(CompositeContext baseContext, ColorModel srcModel,
                ColorModel dstModel, RenderingHints hints) {
            this.baseContext = baseContext;
            this.srcModel = srcModel;
            this.dstModel = dstModel;
            this.hints = hints;
        }

        @Override
        public void dispose() {

        }

        @Override
        public void compose(Raster srcOrigin, Raster dstInOrigin, WritableRaster dstOut) {
            // The scratch copies have the inputs' size and layout, so the input rasters themselves
            // are never written.
            WritableRaster src = srcOrigin.createCompatibleWritableRaster();
            WritableRaster dst = dstInOrigin.createCompatibleWritableRaster();

            Rectangle alignedBounds = src.getBounds().intersection(dst.getBounds());
            // Each call allocates one pixel buffer of the model's transfer type, which is then
            // reused for every pixel read and write below.
            Object dataSrc = srcModel.getDataElements(0, null);
            Object dataDst = dstModel.getDataElements(0, null);
            // Keys are x + y * width; with width 10, pixel (3, 2) has key 23.
            Map<Integer, Boolean> opaquesCache = new HashMap<Integer, Boolean>();

            int endx = alignedBounds.x + alignedBounds.width;
            int endy = alignedBounds.y + alignedBounds.height;
            int width = endx - alignedBounds.x;
            int height = endy - alignedBounds.y;

            for (int x = alignedBounds.x; x < endx; x++) {
                for (int y = alignedBounds.y; y < endy; y++) {
                    int argbSrcOrigin = srcModel.getRGB(srcOrigin.getDataElements(x, y, dataSrc));
                    int argbDstOrigin = dstModel.getRGB(dstInOrigin.getDataElements(x, y, dataDst));

                    int alphaSrc = (argbSrcOrigin >> 24) & 0xFF;
                    int alphaDst = (argbDstOrigin >> 24) & 0xFF;

                    // Case 1. Source pixel is opaque
                    if (alphaSrc == 255) {
                        // An opaque source keeps both pixels in their original encoding and skips
                        // the gamma pass at the end.
                        opaquesCache.put(x + y * width, true); // Mark as opaque
                    } else {
                        // Remove gamma from both source and destination
                        argbSrcOrigin = GammaTable.toLinear.applyGamma(argbSrcOrigin);
                        // The destination is decoded too, so both blend inputs are in the same
                        // linearized values.
                        argbDstOrigin = GammaTable.toLinear.applyGamma(argbDstOrigin);
                    }

                    // Set pixels to compose
                    src.setDataElements(x, y, srcModel.getDataElements(argbSrcOrigin, dataSrc));
                    dst.setDataElements(x, y, dstModel.getDataElements(argbDstOrigin, dataDst));
                }
            }

            // Compose with destination converted to linear gamma.
            baseContext.compose(src, dst, dstOut);

            // The map holds one key per opaque pixel, so a full map means dstOut already holds the
            // final result.
            if (opaquesCache.size() == width * height) {
                return; // Nothing to do as we have only opaque pixels wrote
            }

            // Case 2. Source pixel is semi-opaque or transparent => modify destination pixel
            // IMPORTANT: modify only those pixels, for which source has semi-opaque colors
            for (int x = alignedBounds.x; x < endx; x++) {
                for (int y = alignedBounds.y; y < endy; y++) {
                    if (opaquesCache.containsKey(x + y * width)) {
                        continue;
                    }
                    // The composed pixel is read back from dstOut, which the base context wrote.
                    int argbComposed = dstModel.getRGB(dstOut.getDataElements(x, y, dataDst));
                    // Encoding with the 1/2.2 table undoes the decoding done in the first pass;
                    // for example, 56 goes back to 128.
                    argbComposed = GammaTable.toSrgb.applyGamma(argbComposed);
                    dstOut.setDataElements(x, y, dstModel.getDataElements(argbComposed, dataDst));
                }
            }
        }
    }
}
