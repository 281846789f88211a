package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;

/**
 * Skips the watermark step and never disposes the sink. Each call paints with a copy of destRect,
 * not the caller's rectangle.
 */
public final class DirectDrawer extends ImageDrawer {
    public DirectDrawer(RasterImageBase image, ManagedImage pageSource) {
        super(image, pageSource);
    }

    @Override
    public void drawPage(Rectangle2 destRect, PixelSink sink) {
        Painter painter = new Painter(pageSource, sink);
        PaintUtils.paint(destRect.copy(), painter, contextRef.getReferent());
    }

    @Override
    public void drawPage(Rectangle2 destRect, RawDataSettings2 rawSettings, BytePixelSink sink) {
        RawDataPainter painter = new RawDataPainter(pageSource, sink, rawSettings);
        PaintUtils.paint(destRect.copy(), painter, contextRef.getReferent());
    }
}
