/*
 * Concrete writer that overrides no hook. Every write method of TiffWriterBase stays a no-op, so
 * it only carries the image, options and bounds, and getTags() stays empty unless a caller adds
 * tags or replaces the list.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffwriter2;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;

public class PlainTiffWriter extends TiffWriterBase {
    public PlainTiffWriter(RasterImage3 rasterImage3, ImageData imageData, Rectangle2 rectangle2) {
        super(rasterImage3, imageData, rectangle2.copy());
    }
}
