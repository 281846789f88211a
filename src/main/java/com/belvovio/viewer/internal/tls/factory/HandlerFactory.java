/*
 * Chooses the record loader for a raster image from its TIFF options. A SimpleRecordLoader is the
 * result unless the format is 0 and the detected predictor is 1 to 4; those four values each
 * select a different loader. Every loader is constructed with bounds.copy() rather than with the
 * caller's rectangle itself.
 */
package com.belvovio.viewer.internal.tls.factory;

import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.imagepipeline.recordloading.BaseRecordLoader;
import com.belvovio.viewer.internal.imagepipeline.recordloading.CompactRecordLoader;
import com.belvovio.viewer.internal.imagepipeline.recordloading.ExtendedRecordLoader;
import com.belvovio.viewer.internal.imagepipeline.recordloading.RecordLoader;
import com.belvovio.viewer.internal.imagepipeline.recordloading.RecordLoaderBase;
import com.belvovio.viewer.internal.imagepipeline.recordloading.SimpleRecordLoader;
import com.belvovio.viewer.internal.core.api.shapes.imaging.tiff2.TiffPredictorDetector;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage3;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;

public class HandlerFactory {
    /**
     * Only options is checked for null; a null bounds fails at the first bounds.copy() call with a
     * NullPointerException.
     */
    public static RecordLoaderBase createHandler(TiffOptions2 options, RasterImage3 image, IntRect bounds) {
        if (options == null) {
            throw new ArgumentNullException3("options");
        }
        // The simple loader is built up front as the fallback and is replaced below only when the
        // format and predictor match a case.
        RecordLoaderBase handler = new SimpleRecordLoader(image, options, bounds.copy());
        if (options.getFormat() == 0) {
            switch (TiffPredictorDetector.detectPredictor(options)) {
                case 1:
                    handler = new BaseRecordLoader(image, options, bounds.copy());
                    break;
                case 2:
                    handler = new RecordLoader(image, options, bounds.copy());
                    break;
                case 3:
                    handler = new ExtendedRecordLoader(image, options, bounds.copy());
                    break;
                case 4:
                    handler = new CompactRecordLoader(image, options, bounds.copy());
                    break;
                // Predictor values outside 1 to 4, such as 0 or 5, keep the simple loader built
                // above.
                default:
                    break;
            }
        }
        return handler;
    }
}
