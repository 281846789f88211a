/*
 * Adapts a RasterImage3 to the DataLoader interface by serving only ARGB32 pixel requests. Each
 * requested rectangle is loaded from the wrapped image and passed to the caller's processor along
 * with its corner points, and every raw-data entry point reports itself unavailable or throws
 * NotSupportedException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.bitio;

import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.common.imaging.raster.internal.Exceptions.NotSupportedException;

public class PartialPixelLoader implements DataLoader {
    private final RasterImage3 source;

    public PartialPixelLoader(RasterImage3 source) {
        this.source = source;
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        throw new NotSupportedException();
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 area, PixelProcessor handler) {
        // The corners come from the rectangle's edges, so an area from (10,20) to (50,60) yields
        // start (10,20) and end (50,60).
        Point2 start = new Point2(area.getLeft(), area.getTop());
        Point2 end = new Point2(area.getRight(), area.getBottom());

        // With a null source the handler is never invoked, so the request produces no pixels and
        // raises no error.
        if (this.source != null) {
            handler.process(area, this.source.loadArgb32Pixels(area), start, end);
        }
    }

    @Override
    public final void loadRawData(Rectangle2 area, RawDataSettings2 settings, RawDataProcessor handler) {
        throw new NotSupportedException();
    }
}
