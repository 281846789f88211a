/*
 * Builds the pixel-loading TiffFilterBase for a set of TIFF options, a source image and a
 * rectangle. A TiffFilterBasic is made first as the default. It is kept unless the orientation is
 * 0 and PredictorResolver maps the options to one of four chain variants.
 */
package com.belvovio.viewer.internal.c.a.t.b.factory;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.pixelloader.TiffFilterBase;
import com.belvovio.viewer.internal.c.a.t.b.pixelloader.TiffFilterBasic;
import com.belvovio.viewer.internal.c.a.t.b.pixelloader.TiffFilterChain;
import com.belvovio.viewer.internal.c.a.t.b.pixelloader.TiffFilterChainExtended;
import com.belvovio.viewer.internal.c.a.t.b.pixelloader.TiffFilterChainPredictor;
import com.belvovio.viewer.internal.c.a.t.b.pixelloader.TiffFilterChainSimple;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage3;

/**
 * Creates the tiff filter for the given options.
 */
public class RendererFactory {

    /**
     * Creates the filter for the specified options.
     *
     * @param options         source tiff options.
     * @param sourceImage     image data holder.
     * @param rectangle       source rectangle.
     * @return {@link TiffFilterBase}.
     */
    public static TiffFilterBase create(TiffOptions2 options, RasterImage3 sourceImage, IntRectangle rectangle) {
        // Only options is null-checked. sourceImage is passed on as it is, and a null rectangle
        // throws NullPointerException at its copy call.
        if (options == null) {
            throw new ArgumentNullException3("options");
        }

        // Built before the orientation check, and discarded when a chain variant replaces it.
        TiffFilterBase result = new TiffFilterBasic(sourceImage, options, rectangle.copy());
        if (options.getOrientation() == 0) {
            // Example: orientation 0 with resolve returning 4 gives TiffFilterChainPredictor.
            // Orientation 0 with a result outside 1 to 4 keeps TiffFilterBasic, and so does any
            // nonzero orientation, for which the resolver is never called.
            switch (com.belvovio.viewer.internal.c.a.t.b.predictors.PredictorResolver.resolve(options)) {
                case 1:
                    result = new TiffFilterChain(sourceImage, options, rectangle.copy());
                    break;
                case 2:
                    result = new TiffFilterChainSimple(sourceImage, options, rectangle.copy());
                    break;
                case 3:
                    result = new TiffFilterChainExtended(sourceImage, options, rectangle.copy());
                    break;
                case 4:
                    result = new TiffFilterChainPredictor(sourceImage, options, rectangle.copy());
                    break;
            }
        }

        return result;
    }
}
