/*
 * Loader that overrides no hooks, so its records stay empty unless appended through getRecords,
 * and collectRecords yields just the source option tags.
 */
package com.belvovio.viewer.internal.imagepipeline.recordloading;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage3;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;

public class SimpleRecordLoader extends RecordLoaderBase {
    public SimpleRecordLoader(RasterImage3 imageToLoadPixelsFrom, TiffOptions2 options, IntRect loadSettings) {
        super(imageToLoadPixelsFrom, options, loadSettings.copy());
    }
}
