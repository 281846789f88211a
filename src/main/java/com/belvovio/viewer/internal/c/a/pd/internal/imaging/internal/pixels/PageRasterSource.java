/*
 * Feeds ARGB pixels of a page to a PixelProcessor, region by region, for a cache that asks for
 * partial loads; raw-data loading is not supported. Each load runs a RegionTileRenderer through
 * EffectRunner. The renderer clips every area it is given to the requested region, loads the
 * matching tiles, fills them from a scaled raster when one exists, and passes each tile to the
 * processor. When the loaded area reaches the page's bottom-right corner, the page's cached data
 * is released.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks.HeaderBox;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.core.engine.pd.internal.drawing.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.core.engine.pd.internal.drawing.PointPair;
import com.belvovio.viewer.internal.c.a.pd.internal.images.PixelSource;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.tiles.TileSet;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.graphics.Bounds;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.graphics.Raster;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.runtime.TypeHelper;

import java.util.Iterator;

public class PageRasterSource implements CacheSource {
    private final PixelSource page;
    /**
     * The subsampling step passed to loadScaled for the whole page.
     */
    private final int scale;

    public PageRasterSource(PixelSource page, int scale) {
        this.page = page;
        this.scale = scale;
    }

    @Override
    public boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException();
    }

    @Override
    public void loadPartialArgb32Pixels(ArcShape area, PixelProcessor processor) {
        EffectRunner.run(area, new RegionTileRenderer(page, scale, area, processor), page.getStructure());
        ArcShape bounds = page.getBounds();
        // Once the last region of the page is loaded, cached data is released
        if (bounds.getRight() == area.getRight() && bounds.getBottom() == area.getBottom() && page.getRaster().hasCache()) {
            page.invalidate();
            page.getRaster().flush();
        }
    }

    @Override
    public void loadRawData(ArcShape area, RawDataSettings2 settings, RawDataCallback callback) {
        throw new NotImplementedException();
    }

    /**
     * Handles one requested area. Every area passed to accept is intersected with that region, so
     * tiles outside it are never loaded.
     */
    private static class RegionTileRenderer implements FillRenderer {
        private final PixelProcessor consumer;
        private final PixelSource page;
        private final int scale;
        private final ArcShape region = new ArcShape();
        private final Raster raster;

        RegionTileRenderer(PixelSource page, int scale, ArcShape area, PixelProcessor consumer) {
            this.page = page;
            this.scale = scale;
            area.CloneTo(region);
            this.consumer = consumer;
            HeaderBox header = this.page.getHeader();
            // The page header must be set, because its size is read without a null check. The
            // raster may be null, and then the tiles are passed on unfilled.
            raster = this.page.loadScaled(new Bounds(0, 0, header.getMajor(), header.getMinor()), this.scale, null);
        }

        @Override
        public void accept(ArcShape area) {
            ArcShape clipped = ArcShape.intersect(region, area);
            if (!clipped.isEmpty()) {
                TileSet image = page.getRaster().loadTiles(clipped);
                try {
                    if (raster != null) {
                        Iterator iterator = image.getTiles(false).iterator();
                        try {
                            while (iterator.hasNext()) {
                                ArraySegment segment = (ArraySegment) iterator.next();
                                // Each tile's int buffer is filled from the raster at the tile's
                                // own position, using the tile width as the row stride.
                                raster.readPixels(segment.copyState.getX(), segment.copyState.getY(), segment.copyState.getWidth(), segment.copyState.getHeight(), segment.getInts(), 0, segment.copyState.getWidth());
                            }
                        } finally {
                            // Iterators are disposed when they implement Disposable, even if
                            // reading fails.
                            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                    }
                    Iterator iterator = image.getTiles(true).iterator();
                    try {
                        while (iterator.hasNext()) {
                            ArraySegment segment = (ArraySegment) iterator.next();
                            // The processor receives the tile rectangle, its pixels, its top-left
                            // point and its right and bottom edges as a point.
                            consumer.process(segment.copyState.Clone(), segment.getInts(), segment.copyState.getLocation(), new PointPair(segment.copyState.getRight(), segment.copyState.getBottom()));
                        }
                    } finally {
                        if (TypeHelper.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                } finally {
                    // The tile set is always disposed, including when the processor throws.
                    image.dispose();
                }
            }
        }
    }
}
