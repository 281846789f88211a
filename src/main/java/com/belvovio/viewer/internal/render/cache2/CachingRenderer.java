/*
 * Creates a BitmapTileCache, applies the palette and loads its pixels at construction, then acts
 * as a raster sink over it. convert decides who renders. When Watermark2 says the target needs a
 * watermark, it keeps that image and returns itself, painting through a wrapped sink. Otherwise it
 * hands the cache to a new CacheRenderer. releaseManagedResources disposes the cache only if it
 * was never handed over.
 */
package com.belvovio.viewer.internal.render.cache2;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CheckedPixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Converter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LongPixelProcessor;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LongPixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Painter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Watermark2;
import com.belvovio.viewer.internal.core.adapters.imaging.graphics.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class CachingRenderer extends ResourceBase implements Converter, RasterSink {
    private final BitmapTileCache cache;
    /**
     * Set only by the watermark branch of convert; setPixelSink passes it to the sink wrappers and
     * PaintUtils, so convert must run first on that path.
     */
    private RasterImageBase image;
    // set when the cache has been handed over to a CacheRenderer that disposes it
    private boolean cacheHandedOver = false;

    public CachingRenderer(int tileWidth, int tileHeight, Palette palette, MemoryManager allocator) {
        cache = new BitmapTileCache(tileWidth, tileHeight, allocator);
        cache.visit(palette);
        // Loading chooses memory or disk storage for the tile, so the cache is ready before any
        // write or render.
        cache.loadPixels();
    }

    @Override
    public void visit(Palette palette) {
        cache.visit(palette);
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public RawDataSettings2 getSettings() {
        throw new NotImplementedException2();
    }

    @Override
    public void processTo(Rectangle2 rect, RawDataSettings2 settings,
                          BytePixelSink sink) {
        throw new NotImplementedException2();
    }

    @Override
    public RasterSink convert(RasterImageBase options) {
        if (Watermark2.needsWatermark(options)) {
            image = options;
            return this;
        }

        // Once set, it stays set even if convert runs again, so this renderer will not dispose the
        // cache the CacheRenderer now owns.
        cacheHandedOver = true;
        return new CacheRenderer(cache, options);
    }

    @Override
    public void setPixelSink(Rectangle2 rect, PixelSink sink) {
        // With throwOnError false, read failures come back as RenderError values, which
        // TileRenderer's callback then raises.
        TileRenderer tRenderer = new TileRenderer(false, cache);
        // A sink that also implements LongPixelSink gets LongPixelProcessor; every other sink gets
        // CheckedPixelSink.
        LongPixelSink longPixelSink = TypeHelper.tryCast(sink, LongPixelSink.class);
        PixelSink itemSink;
        if (longPixelSink == null)
            itemSink = new CheckedPixelSink(image, sink);
        else
            itemSink = new LongPixelProcessor(image, longPixelSink);

        // The wrapper is disposed even if painting throws; the cast relies on both wrapper types
        // implementing Disposable.
        try {
            PaintUtils.paint(rect,
                    new Painter(tRenderer.asCallback(), itemSink), image);
        } finally {
            ((Disposable) itemSink).dispose();
        }
    }

    @Override
    public void writeRegion(Rectangle2 rect, int[] pixels) {
        TileRenderer tRenderer = new TileRenderer(false, cache);
        tRenderer.renderRegion(rect, pixels);
    }

    @Override
    protected void releaseManagedResources() {
        if (cacheHandedOver == false) {
            cache.dispose();
        }

        super.releaseManagedResources();
    }
}
