/*
 * Base for filters that run over the whole bounds at once and deliver the result as tiles.
 * processRegion filters a full-bounds region immediately. Any other region is copied into a cache
 * buffer that covers the full bounds, and getCachedTiles later filters that cache. Each run
 * allocates a new output buffer from the output format, calls processPixels, which subclasses
 * override, and turns the buffer's tiles into PixelBlocks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.RasterBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions.Predicate;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linq.EnumerableFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.IntBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.options.Settings;

public abstract class TiledFilter extends KernelFilter {
    private final boolean cacheEnabled = false;
    private RasterBuffer cache;
    /**
     * Turns each tile segment of an output buffer into a PixelBlock, used by processImage.
     */
    protected Predicate<ArraySegment<Integer>, PixelBlock> converter = new Predicate<ArraySegment<Integer>, PixelBlock>() {
        @Override
        public PixelBlock apply(ArraySegment<Integer> segment) {
            return TiledFilter.createTile(segment);
        }
    };

    protected TiledFilter(Settings options) {
        super(options);
    }

    public final boolean isInPlace() {
        return false;
    }

    protected final RasterBuffer getCache() {
        return this.cache;
    }

    /**
     * Regions are compared with the filter bounds by value. A region equal to the bounds is
     * filtered at once and its tiles are returned. Any other region is written into the cache at
     * its offset, and null is returned.
     */
    public final ReadOnlyList<PixelBlock> processRegion(Rectangle2 area, int[] pixels) {
        if (Rectangle2.op_Equality(area, getBounds())) {
            return processImage(new IntBuffer(pixels));
        }
        if (this.cache == null) {
            this.cache = createCache();
        }
        int rh = area.getHeight();
        int rw = area.getWidth();
        int top = area.getTop();
        int left = area.getLeft();
        int cacheTop = this.cache.getBounds().getTop();
        int cacheW = this.cache.getBounds().getWidth();
        int cacheLeft = this.cache.getBounds().getLeft();
        // When the region is narrower than the cache or offset from its left edge, rows are copied
        // one by one. With a cache at (0,0) of width 100 and a region at left 10, top 5 and width
        // 20, row k lands at (5+k)*100 + 10.
        if (left != cacheLeft || rw != cacheW) {
            // copy row by row when the region does not span the cache rows exactly
            for (int k = 0; k < rh; k++) {
                RasterBuffer.copyPixels(pixels, (long) k * rw, this.cache,
                        ((long) top + k - cacheTop) * cacheW + left - cacheLeft, rw);
            }
        } else {
            // When the region spans the full cache width, its rows are contiguous in the cache and
            // one copy of rw*rh pixels, starting at row top-cacheTop, moves them all.
            RasterBuffer.copyPixels(pixels, 0L, this.cache, (long) (top - cacheTop) * rw, (long) rw * rh);
        }
        return null;
    }

    public void initialize() {
    }

    /**
     * Filters everything cached so far as one image. The result is null if no partial region ever
     * arrived.
     */
    public ReadOnlyList<PixelBlock> getCachedTiles() {
        RasterBuffer buffer = this.cache;
        return buffer != null ? processImage(buffer) : null;
    }

    protected static PixelBlock createTile(ArraySegment<Integer> segment) {
        return new PixelBlock(segment.copyState, segment.getInts());
    }

    /**
     * A new full-bounds buffer receives the result, so the source is never overwritten.
     */
    protected ReadOnlyList<PixelBlock> processImage(PixelSink source) {
        RasterBuffer output = createCache();
        processPixels(source, output.getPixelSink());
        return EnumerableFactory.fromEnumerable(Integer.TYPE, output.getTiles(true)).select(this.converter).collectInto(output);
    }

    /**
     * Subclasses must override this; the base version throws.
     */
    protected void processPixels(PixelSink source, PixelSink output) {
        throw new NotImplementedException();
    }

    @Override
    protected void releaseManagedResources() {
        // The cache is released before the base class releases its own resources.
        Disposable disposable = this.cache;
        if (disposable != null) {
            disposable.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * Buffers are sized to the current bounds, so setBounds must come before the first region is
     * processed.
     */
    protected final RasterBuffer createCache() {
        return getOutputFormat().allocate(getBounds(), true);
    }
}
