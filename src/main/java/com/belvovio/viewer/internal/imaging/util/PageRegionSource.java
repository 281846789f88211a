/*
 * Supplies ARGB32 pixels of a page region at a fixed zoom; raw data is not supported, as
 * isRawDataAvailable returns false and both raw-data methods throw NotImplementedException.
 * loadPartialArgb32Pixels hands a RegionRenderer to AreaProcessing.processAreaWithProgress; the
 * renderer renders the whole page once when built, then for each rectangle clips to the request,
 * copies canvas pixels into a buffer from the MemoryManager and passes them to the callback. Once
 * a request ends at the page's bottom-right corner, caches are reset and memory released if the
 * manager asks for it.
 */
package com.belvovio.viewer.internal.imaging.util;

import com.belvovio.viewer.internal.embedded.imaging.core.PartialPixelLoader;
import com.belvovio.viewer.internal.embedded.imaging.core.PartialRawDataLoader;
import com.belvovio.viewer.internal.embedded.imaging.core.Point;
import com.belvovio.viewer.internal.embedded.imaging.core.RasterDataLoader;
import com.belvovio.viewer.internal.embedded.imaging.core.RawDataSettings;
import com.belvovio.viewer.internal.embedded.imaging.core.Rectangle;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.boxes.HeaderBox;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.drawing.AreaProcessing;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.graphics.ByteImage;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.graphics.IntRect;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.PixelBuffer;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.pixels.PixelRegion;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.pages.raster.PageRasterImage;
import com.belvovio.viewer.internal.sync.Disposable;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class PageRegionSource implements RasterDataLoader {

    private final WeakReference<PageRasterImage> pageRef;
    /**
     * Reduction passed to renderRegionInto when the renderer builds its canvas.
     */
    private final int zoom;

    public PageRegionSource(PageRasterImage page, int zoom) {
        this.pageRef = new WeakReference<PageRasterImage>(page);
        this.zoom = zoom;
    }

    @Override
    public boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public RawDataSettings getRawDataSettings() {
        throw new NotImplementedException();
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle rectangle, PartialPixelLoader callback) {
        // A page already collected makes the call return without touching the callback.
        PageRasterImage page = this.pageRef.get();
        if (page == null) {
            return;
        }

        AreaProcessing.processAreaWithProgress(rectangle, new RegionRenderer(page, zoom, rectangle, callback), page.getOwner());

        // Cleanup waits for the request whose right and bottom edges match the page bounds, taken
        // as the last area of the page.
        Rectangle bounds = page.getBounds();
        MemoryManager memoryManager = page.getMemoryManager();
        if ((bounds.getRight() == rectangle.getRight()) && (bounds.getBottom() == rectangle.getBottom())
                && (memoryManager.isCleanupNeeded())) {
            page.resetCaches();
            memoryManager.cleanup();
        }
    }

    @Override
    public void loadRawData(Rectangle rectangle, RawDataSettings rawDataSettings, PartialRawDataLoader
            requestData) {
        throw new NotImplementedException();
    }

    /**
     * Each instance serves one request; its canvas is rendered in the constructor, so every
     * loadPartialArgb32Pixels call renders the page once.
     */
    private static class RegionRenderer implements AreaProcessor {

        private final PartialPixelLoader consumer;
        private final PageRasterImage page;
        private final int zoom;
        private final Rectangle clipBounds = new Rectangle();
        private final ByteImage canvas;

        RegionRenderer(PageRasterImage page, int zoom, Rectangle rectangle, PartialPixelLoader callback) {
            this.page = page;
            this.zoom = zoom;
            rectangle.copyTo(clipBounds);
            consumer = callback;
            final HeaderBox header = page.getDimensions();
            // The page must have dimensions here, or getVersion on a null header throws
            // NullPointerException. The canvas may still be null.
            canvas = page.renderRegionInto(new IntRect(0, 0, header.getVersion(), header.getFlags()), zoom, null);
        }

        @Override
        public void renderRectangle(Rectangle rectangle) {
            // Parts of rectangle outside the original request are dropped.
            Rectangle targetArea = Rectangle.intersect(clipBounds, rectangle);
            if (targetArea.isEmpty()) {
                return;
            }
            final MemoryManager memoryManager = page.getMemoryManager();
            final PixelBuffer pixelsRegion = memoryManager.createIntBuffer(targetArea);
            try {
                // With no canvas the buffer is forwarded as createIntBuffer left it.
                if (canvas != null) {
                    Iterator iterator = pixelsRegion.getArea(false).iterator();
                    try {
                        while (iterator.hasNext()) {
                            PixelRegion region = (PixelRegion) iterator.next();
                            canvas.copyPixels(region.rect.getX(), region.rect.getY(),
                                region.rect.getWidth(), region.rect.getHeight(),
                                region.getInts(), 0, region.rect.getWidth());
                        }
                    } finally {
                        // Iterators that are Disposable are released even if a copy throws.
                        if (TypeHelper.canCast(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
                Iterator iterator = pixelsRegion.getArea(true).iterator();
                try {
                    while (iterator.hasNext()) {
                        PixelRegion region = (PixelRegion) iterator.next();
                        // The location is the region's top-left corner and the point its right and
                        // bottom edges.
                        consumer.process(region.rect.copy(),
                            region.getInts(), region.rect.getLocation(),
                            new Point(region.rect.getRight(), region.rect.getBottom())
                        );
                    }
                } finally {
                    if (TypeHelper.canCast(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } finally {
                // The buffer is closed even when the consumer throws.
                pixelsRegion.close();
            }
        }
    }
}
