/*
 * Leaves every hook empty, so it adds no tags itself; collectTags then returns only the caller's
 * option tags unless tags are supplied through setTags.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiff3;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

public class TiffDefaultTagWriter extends TiffTagWriterBase {
    public TiffDefaultTagWriter(RasterImage3 imageToLoadPixelsFrom, TiffImageOptions options, Rectangle2 imageSize) {
        super(imageToLoadPixelsFrom, options, imageSize.copy());
    }
}
