/*
 * Registers itself with RenderCache for the source at construction, which the lookup in
 * writePixels depends on, and dispose unregisters it. Bounds keep only the area's size: getBounds
 * sits at the origin, getMin returns the width and getMax the height.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.engine.drawing.imaging.watermark.RenderCache;

// Byte pixel sink that renders each written area through the render cache
// before passing it on to the next sink.
public class RangeList implements Range, BytePixelSink {
    private final Rectangle2 bounds = new Rectangle2();
    private final RawDataSettings2 settings;
    private BytePixelSink next;

    @Override
    public Rectangle2 getBounds() {
        return new Rectangle2(0, 0, bounds.getWidth(),
                                   bounds.getHeight());
    }

    @Override
    public int getMin() {
        return bounds.getWidth();
    }

    @Override
    public int getMax() {
        return bounds.getHeight();
    }

    public RangeList(RasterImageBase source, Rectangle2 area, BytePixelSink next,
                     RawDataSettings2 settings) {
        area.copyTo(bounds);
        this.settings = settings;
        register(source, next);
    }

    @Override
    public void writePixels(Rectangle2 area,
                            byte[] pixelBytes,
                            Point2 pixelOrigin, Point2 imageSize) {
        RenderCache.lookup(this).render(this, area, pixelBytes, settings, null);
        next.writePixels(area, pixelBytes, pixelOrigin, imageSize);
    }

    @Override
    public void writePixels(Rectangle2 area,
                            byte[] pixelBytes,
                            Point2 pixelOrigin, Point2 imageSize,
                            ContextOptions options) {
        // The options are not used; this overload does exactly what the four-argument one does.
        writePixels(area, pixelBytes, pixelOrigin, imageSize);
    }

    public void dispose() {
        RenderCache.unregister(this);
    }

    private void register(RasterImageBase source,
                          BytePixelSink next) {
        RenderCache.register(this, source);
        this.next = next;
    }
}
