/*
 * Adapts a RasterImageBase to the PixelSink interface by forwarding each pixel write to the
 * wrapped image's region writer.
 */
package com.belvovio.viewer.internal.core.imaging.engine.impl.adapters;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;

public class DrawingAdapter implements PixelSink {
    private final RasterImageBase drawer;

    public DrawingAdapter(RasterImageBase drawer) {
        this.drawer = drawer;
    }

    /**
     * Only the area and the pixel array reach the drawer; both Point2 arguments are ignored.
     */
    @Override
    public final void writePixels(Rectangle2 area, int[] data, Point2 textAlignment, Point2 textDecoration) {
        drawer.writeRegion(area, data);
    }
}
