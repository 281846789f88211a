/*
 * Adapts a raster image to the pixel-loader interface. Raw-data requests go straight to the
 * wrapped image. ARGB requests load all of the rectangle's pixels from the image at once and hand
 * them to the callback in a single call. The wrapper reports raw data as unavailable and supplies
 * no raw-data settings of its own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream;

import com.belvovio.viewer.internal.c.a.pd.internal.raster.RasterPixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.PartialArgb32PixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.PartialRawDataLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RawDataSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.images.RasterImage;

/**
 * Pixel loader that forwards loading requests to the wrapped raster image.
 */
public class RawDataWrapper implements RasterPixelLoader {

    private final RasterImage source;
    private boolean rawDataAvailable = false;

    public RawDataWrapper(RasterImage source) {
        this.source = source;
    }

    @Override
    public boolean isRawDataAvailable() {
        return rawDataAvailable;
    }

    @Override
    public RawDataSettings getRawDataSettings() {
        return null;
    }

    @Override
    public void loadRawData(Rectangle operateRectangle, RawDataSettings rawDataSettings, PartialRawDataLoader rawDataLoader) {
        // The rectangle, settings and callback are passed through unchanged.
        source.loadRawData(operateRectangle, rawDataSettings, rawDataLoader);
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle rectangle, PartialArgb32PixelLoader partialArgb32PixelLoader) {
        // The callback receives the whole region as one chunk. It starts at the rectangle's
        // location and ends at the point built from its right and bottom edges.
        partialArgb32PixelLoader.process(rectangle, source.loadArgb32Pixels(rectangle), rectangle.getLocation(), new Point(rectangle.getRight(), rectangle.getBottom()));
    }
}
