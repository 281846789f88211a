package com.belvovio.viewer.internal.raster.resample;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.blur.CachedKernelFilter;
import com.belvovio.viewer.internal.c.a.cd.g.blur.KernelFilter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.IndexedCache;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.core.imaging.drawing.impl.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;

import java.util.Iterator;

/**
 * Resizer for stages that apply a filter to the pixels before resizing.
 */
public abstract class FilteredStage extends AbstractResizer {
    //#region Fields

    /**
     * Kernel filter.
     */
    private ContextHolder filter;
    //#endregion

    //#region Constructors

    /**
     * Initializes a new instance of the class.
     *
     * @param sourceW   Width of source image.
     * @param sourceH   Height of source image.
     * @param targetW   Width of target image.
     * @param targetH   Height of target image.
     * @param sink      Pixel sink to which to write prepared pixels data.
     */
    public FilteredStage(int sourceW, int sourceH, int targetW, int targetH, PixelSink sink, MemoryManager output) {
        super(sourceW, sourceH, targetW, targetH, sink, output);
    }
    //#endregion

    //#region Methods

    /**
     * Applies the filter to the block of image's pixels.
     *
     * @param rect      Rectangle of the image, which pixels to filter.
     * @param data      Data of the image, which pixels to filter.
     * @param from      Point from.
     * @param to        Point to.
     * @return Source data if no filter is set; else the filtered data.
     */
    protected final int[] applyFilter(Rectangle2 rect, int data[], Point2 from, Point2 to) {
        // With no filter set, or no filter instance created, the block passes through untouched.
        if (filter == null) {
            return data;
        }

        // A new filter instance is built from the holder's context on every call and disposed once
        // the chunks are copied.
        CachedKernelFilter filtCtx = (CachedKernelFilter) KernelFilter.create(filter.getContext());

        if (filtCtx == null) {
            return data;
        }

        // Bounds are taken from this block and the filter is reset before this block is filtered.
        filtCtx.copyBoundsTo(rect);
        filtCtx.reset();

        ChunkIterable chunks = filtCtx.filterRegion(rect, data);
        // A null result means the output is read from the filter's cached result instead.
        if (chunks == null) {
            chunks = filtCtx.getCachedResult();
        }

        Iterator iterator = chunks.iterator();
        try {
            while (iterator.hasNext()) {
                IndexedCache chunk = (IndexedCache) iterator.next();
                int[] rdata = chunk.getIndices();
                Rectangle2 r2 = chunk.getCache();

                int rh = r2.getHeight();
                int rw = r2.getWidth();
                int rytop = r2.getTop();
                int rx = rect.getLeft();
                int ry = rect.getTop();
                int rwidth = rect.getWidth();

                int resultRectx = r2.getLeft();
                int resultRecty = r2.getTop();
                // A chunk that starts at rect's left edge and spans its full width is contiguous
                // in data, so one copy is enough. With rect top 100, width 50 and chunk top 110,
                // the copy starts at 500.
                if (resultRectx == rect.getLeft() && rw == rwidth) {
                    int srcIndex = (rytop - ry) * rwidth;
                    System.arraycopy(rdata, 0, data, srcIndex, rw * rh);
                } else {
                    // Otherwise rows are copied one at a time, since chunk rows have stride rw
                    // while data rows have stride rwidth.
                    int dstIndex = (resultRecty - ry) * rwidth + resultRectx - rx;
                    int srcIndex = 0;

                    for (int i = 0; i < rh; i++) {
                        System.arraycopy(rdata, srcIndex, data, dstIndex, rw);
                        dstIndex += rwidth;
                        srcIndex += rw;
                    }
                }
            }
        } finally {
            // The iterator is disposed even if copying throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The filtered pixels were written into data in place, so the same array is returned.
        filtCtx.dispose();
        return data;
    }
    //#endregion
}
