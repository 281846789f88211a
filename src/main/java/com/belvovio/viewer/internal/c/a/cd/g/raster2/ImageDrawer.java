package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.common.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Paints a page from pageSource and adds a watermark step when Watermark2 requires one for the
 * image.
 */
public class ImageDrawer {
    protected final ManagedImage pageSource;
    protected final WeakKey<RasterImageBase> contextRef;

    public ImageDrawer(RasterImageBase image, ManagedImage pageSource) {
        contextRef = new WeakKey(image);
        this.pageSource = pageSource;
    }

    public RawDataSettings2 getPageInfo() {
        return pageSource.getSettings();
    }

    public boolean hasAlpha() {
        return pageSource.isDirty();
    }

    public ManagedImage getPageSource() {
        return pageSource;
    }

    /**
     * When a watermark is needed, long sinks are wrapped in LongPixelProcessor and other sinks in
     * CheckedPixelSink. Otherwise the caller's sink is used directly.
     */
    public void drawPage(Rectangle2 destRect, PixelSink sink) {
        PixelSink destination = sink;
        RasterImageBase image = contextRef.getReferent();
        if (Watermark2.needsWatermark(image)) {
            LongPixelSink longSink = TypeHelper.tryCast(sink, LongPixelSink.class);
            if (longSink == null) {
                destination = new CheckedPixelSink(image, sink);
            } else {
                destination = new LongPixelProcessor(image, longSink);
            }
        }
        try {
            PaintUtils.paint(destRect, new Painter(pageSource, destination), image);
        } finally {
            // Disposes the destination even when it is the caller's own sink, so a Disposable sink
            // cannot be reused after this call.
            if (TypeHelper.isInstanceOf(destination, Disposable.class)) {
                ((Disposable) destination).dispose();
            }
        }
    }

    public void drawPage(Rectangle2 destRect, RawDataSettings2 rawDataSettings, BytePixelSink sink) {
        BytePixelSink destination = sink;
        RasterImageBase image = contextRef.getReferent();
        // With null raw data settings no watermark wrapper is added, even when a watermark is
        // needed.
        if (Watermark2.needsWatermark(image) && rawDataSettings != null)
            destination = new RawDataProcessor(image, rawDataSettings, sink);
        try {
            PaintUtils.paint(destRect, new RawDataPainter(pageSource, destination, rawDataSettings), image);
        } finally {
            if (destination instanceof Disposable)
                ((Disposable) destination).dispose();
        }
    }
}
