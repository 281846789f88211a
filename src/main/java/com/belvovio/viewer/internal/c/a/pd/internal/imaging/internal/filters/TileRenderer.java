/*
 * Feeds image regions to a tiled filter and writes the finished tiles back into a raster image. A
 * region that matches the filter's full bounds is filtered at once and its tiles are saved
 * straight away. Other regions are only stored in the filter's cache, so their results reach the
 * image in dispose, which processes the cache, saves those tiles and then disposes the filter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.options.Settings;

import java.util.Iterator;

public class TileRenderer implements PixelProcessor, Disposable {
    private final TiledFilter filter;
    private final RasterImage2 output;

    public TileRenderer(RasterImage2 output, Rectangle2 fullRegion, Settings options) {
        this.output = output;
        // The settings must map to a TiledFilter subclass; otherwise this cast throws
        // ClassCastException.
        this.filter = (TiledFilter) KernelFilter.createFilterFromOptions(options);
        // The output format and bounds are set before initialize, because the cache and output
        // buffers are later allocated from them.
        this.filter.setOutputFormat(output.getMemoryManager());
        this.filter.setBounds(fullRegion);
        this.filter.initialize();
        if (this.filter.isInPlace()) {
            output.cacheData();
        }
    }

    @Override
    public final void process(Rectangle2 area, int[] pixels, Point2 offset, Point2 index) {
        // A null result means the region was only cached and there is nothing to save yet.
        ReadOnlyList<PixelBlock> tmp = this.filter.processRegion(area, pixels);
        if (tmp != null) {
            Iterator<PixelBlock> iterator = tmp.iterator();
            try {
                while (iterator.hasNext()) {
                    PixelBlock tile = iterator.next();
                    this.output.saveArgb32Pixels(tile.getBounds(), tile.getPixels());
                }
            } finally {
                // The iterator is disposed in finally, so it is released even when saving a tile
                // throws.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    @Override
    public final void dispose() {
        // The cached tiles are saved before the filter is disposed, because disposing the filter
        // releases the cache they are read from.
        ReadOnlyList<PixelBlock> tmp = this.filter.getCachedTiles();
        if (tmp != null) {
            Iterator<PixelBlock> iterator = tmp.iterator();
            try {
                while (iterator.hasNext()) {
                    PixelBlock tile = iterator.next();
                    this.output.saveArgb32Pixels(tile.getBounds(), tile.getPixels());
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        this.filter.dispose();
    }
}
