/*
 * Serves reads from, and writes into, a BitmapTileCache whose ownership it takes. Reads go through
 * a TileRenderer built with throwOnError true, wrapped as a Painter and driven by PaintUtils.paint
 * against the weakly held image. Writes go directly to TileRenderer.renderRegion.
 * CachingRenderer.convert creates it when no watermark is needed, and from then on only this
 * object disposes the cache.
 */
package com.belvovio.viewer.internal.render.cache2;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.progress.HandlerProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Painter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.core.adapters.imaging.graphics.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.WeakHolder;

public final class CacheRenderer implements RasterSink, Disposable {
    private BitmapTileCache cache;
    private final WeakHolder imageRef;

    /**
     * Package-private: the caller hands over the cache, which dispose later releases.
     */
    CacheRenderer(BitmapTileCache cache, HandlerProvider image) {
        this.cache = cache;
        imageRef = new WeakHolder(image);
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
    public void setPixelSink(Rectangle2 rect, PixelSink sink) {
        // A new TileRenderer per call; it holds no state beyond the cache, so nothing carries over
        // between calls.
        TileRenderer tRenderer = new TileRenderer(true, cache);
        Painter itemSink =
                new Painter(tRenderer.asCallback(), sink);
        PaintUtils.paint(rect.copy(), itemSink,
                (HandlerProvider) imageRef.getTarget());
    }

    @Override
    public void writeRegion(Rectangle2 rect, int[] pixels) {
        TileRenderer tRenderer = new TileRenderer(true, cache);
        tRenderer.renderRegion(rect, pixels);
    }

    protected void releaseCache() {
        cache.dispose();
        cache = null;
    }

    @Override
    public void dispose() {
        // releaseCache nulls the field, so a second dispose does nothing. The other methods
        // dereference cache and must not be called afterwards.
        if (cache != null) {
            releaseCache();
        }
    }
}
