/*
 * Keeps a full-bounds pixel cache that callers patch region by region, and turns pixel buffers
 * into chunked results. It does this by running the subclass filter into a fresh buffer and
 * mapping the output values to IndexedCache entries. A region equal to the filter bounds skips the
 * cache and is filtered at once. A smaller region is copied into the cache, which is allocated on
 * first use, and is filtered later through getCachedResult. The cache lives until
 * releaseManagedResources disposes it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.blur;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.extrema.EnumerableFactory;
import com.belvovio.viewer.internal.flatarray.IntArray;
import com.belvovio.viewer.internal.c.a.cd.g.formats.PixelFormat;
import com.belvovio.viewer.internal.c.a.cd.g.functional.FunctionTask;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.IndexedCache;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;

public abstract class CachedKernelFilter extends KernelFilter {

    private IntBufferView cache;

    protected FunctionTask<ArraySegment<Integer>, IndexedCache> colorMapper;

    protected CachedKernelFilter(PixelFormat format) {
        super(format);
        // createResult maps each ArraySegment through this task, which wraps the segment's bounds
        // and ints in an IndexedCache via toRgbKey.
        colorMapper = new FunctionTask<ArraySegment<Integer>, IndexedCache>() {
            @Override
            public IndexedCache process(ArraySegment<Integer> integers) {
                return toRgbKey(integers);
            }
        };
    }

    public final ChunkIterable<IndexedCache> filterRegion(Rectangle2 bounds, int[] data) {
        // A region equal to the whole filter bounds is filtered straight from the caller's array,
        // so the cache is neither allocated nor updated.
        if (Rectangle2.areEqual(bounds, getBounds())) {
            return createResult(new IntArray(data));
        }
        if (cache == null) {
            cache = allocateBuffer();
        }
        int changedHeight = bounds.getHeight();
        int changedWidth = bounds.getWidth();

        int changedTop = bounds.getTop();
        int changedLeft = bounds.getLeft();

        int sourceTop = cache.getRegion().getTop();
        int sourceWidth = cache.getRegion().getWidth();
        int sourceLeft = cache.getRegion().getLeft();

        // When the region spans full cache rows, its rows are contiguous in both arrays. For
        // example, with cache top 10 and width 100, a region at top 12 with height 3 is one copy
        // of 300 ints starting at cache offset 200.
        if (changedLeft == sourceLeft && changedWidth == sourceWidth) {
            // Changed region takes all space on the line - one copy call is enough
            IntBufferView.copy(data, 0L, cache, ((long) (changedTop - sourceTop) * changedWidth), ((long) changedWidth * changedHeight));
        } else {
            // Otherwise each row is copied on its own. With cache left 0, top 0 and width 100, a
            // region at left 5, top 2 and width 10 copies row 0 from data offset 0 to cache offset
            // 205, and row 1 from offset 10 to offset 305.
            for (int i = 0; i < changedHeight; i++) {
                IntBufferView.copy(data, ((long) i * changedWidth), cache, ((long) ((changedTop + i - sourceTop) * sourceWidth)) + changedLeft - sourceLeft, changedWidth);
            }
        }
        // A partial region yields no result here; the patched cache is filtered by
        // getCachedResult.
        return null;
    }

    public void reset() {
    }

    public ChunkIterable<IndexedCache> getCachedResult() {
        // Before any partial region has been written nothing is cached, so null is returned
        // instead of filtering.
        if (cache == null) {
            return null;
        }
        return createResult(cache);
    }

    protected static IndexedCache toRgbKey(ArraySegment<Integer> integers) {
        return new IndexedCache(integers.bounds, integers.getInts());
    }

    protected ChunkIterable<IndexedCache> createResult(IntBuffer src) {
        // Each call allocates a new destination the size of the filter bounds, so repeated calls
        // never share output.
        IntBufferView dst = allocateBuffer();
        filter(src, dst.getBuffer2());
        return EnumerableFactory.wrap(int.class, dst.readAll(true)).map(colorMapper).chunked(dst);
    }

    protected void filter(IntBuffer source, IntBuffer destination) {
        // Subclasses must override this, because createResult calls it for every result it builds.
        throw new NotImplementedException2();
    }


    @Override
    protected void releaseManagedResources() {
        // The cache is disposed only if a partial region caused it to be allocated.
        if (cache != null) {
            cache.dispose();
        }
        super.releaseManagedResources();
    }

    protected final IntBufferView allocateBuffer() {
        return getCurrent().createIntBuffer(getBounds(), true);
    }
}
