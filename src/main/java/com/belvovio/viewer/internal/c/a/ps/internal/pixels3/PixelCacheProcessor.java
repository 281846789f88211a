/*
 * Receives an image area as pixel segments and either passes each segment on at once or gathers
 * them into one buffer until the whole area has arrived. Every segment goes first to the subclass
 * through beginBatch, as a deferred function that yields pixel rows. By default the pixels are
 * then written back to the source image. The cache is created on the first partial segment and is
 * released when the segment at the bottom-right corner arrives.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixels3;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.collections.generic.lists.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.collections.generic.lists.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultFunctions.Func0;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultFunctions.Func1;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelBuffer;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.BufferView;
import com.belvovio.viewer.internal.c.a.ps.internal.linq.EnumerableOps;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

import java.util.Iterator;

public abstract class PixelCacheProcessor extends DisposableResource implements PixelProcessor {
    private final RasterImage3 source;
    /**
     * The processor's own rectangle; the constructor copies the caller's values into it.
     */
    private final Rectangle2 bounds = new Rectangle2();
    /**
     * Null until the first partial segment arrives, and set back to null after the final flush.
     */
    private BufferView cache;
    private static final Func1<ArrayHandle<Integer>, PixelBuffer> pageConverter = new Func1<ArrayHandle<Integer>, PixelBuffer>() {
        @Override
        public PixelBuffer execute(ArrayHandle<Integer> row) {
            return PixelCacheProcessor.toCacheRow(row);
        }
    };

    protected PixelCacheProcessor(RasterImage3 src, Rectangle2 imageBounds) {
        this.source = src;
        imageBounds.copyTo(this.bounds);
    }

    protected final RasterImage3 getSource() {
        return this.source;
    }

    protected final Rectangle2 getBounds() {
        return this.bounds;
    }

    protected boolean isCacheable() {
        return false;
    }

    protected boolean isDirectWrite() {
        return false;
    }

    /**
     * Segments are treated as complete once one ends at the bounds' bottom-right corner, so that
     * segment must come last; if it never arrives, the cache is freed only by
     * releaseManagedResources.
     */
    @Override
    public final void process(final Rectangle2 pixelsRectangle, final int[] pixels, Point2 start, Point2 end) {
        // the segment touching the bottom-right corner of the bounds is the last one
        final boolean isLastSegment = pixelsRectangle.getRight() == this.bounds.getRight() && pixelsRectangle.getBottom() == this.bounds.getBottom();
        // A segment that covers the full bounds, or any segment when caching is off, skips the
        // cache and is handed on by itself.
        if (Rectangle2.isEqual(pixelsRectangle, this.bounds) || !isCacheable()) {
            // The row list is built only when the subclass runs the function; it holds one
            // PixelBuffer that wraps this segment's array and rectangle.
            beginBatch(new Func0() {
                public IGenericArray<PixelBuffer> execute() {
                    EntryIterable<PixelBuffer> rowsToFlush = new EntryIterable<>();
                    PixelBuffer row = new PixelBuffer();
                    row.setPixels(pixels);
                    row.setBounds(pixelsRectangle);
                    rowsToFlush.addItem(row);
                    return rowsToFlush;
                }

                @Override
                public Object invoke() {
                    return execute();
                }
            });
            if (isLastSegment) {
                onBeforeFlush();
            }
            // Direct-write subclasses skip the write-back to the source image.
            if (!isDirectWrite()) {
                this.source.saveArgb32Pixels(pixelsRectangle, pixels);
                return;
            }
            return;
        }
        // partial segments are collected in the cache until the whole area is available
        storeRegion(pixelsRectangle, pixels);
        if (isLastSegment) {
            // The deferred function exposes the whole cache as rows, so it must run before the
            // cache is disposed a few lines below.
            beginBatch(new Func0() {
                public IGenericArray<PixelBuffer> execute() {
                    return PixelCacheProcessor.this.disposeAll();
                }

                @Override
                public Object invoke() {
                    return execute();
                }
            });
            onBeforeFlush();
            if (!isDirectWrite()) {
                // Rows are written back one handle at a time, each using its own rectangle, and
                // the iterator is disposed even if a save throws.
                Iterator iterator = this.cache.getRows(true).iterator();
                try {
                    while (iterator.hasNext()) {
                        ArrayHandle arrayHandle = (ArrayHandle) iterator.next();
                        this.source.saveArgb32Pixels(arrayHandle.handle, arrayHandle.getInts());
                    }
                } finally {
                    if (TypeHelper.is(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            this.cache.dispose();
            this.cache = null;
        }
    }

    protected abstract void beginBatch(Func0<IGenericArray<PixelBuffer>> func0);

    protected void onBeforeFlush() {
    }

    @Override
    protected void releaseManagedResources() {
        if (this.cache != null) {
            this.cache.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * Copies a segment into the cache laid out row by row over the bounds. For example, with
     * bounds left 0, top 10, width 100 and a segment at left 20, top 15, width 30, height 2, the
     * offset y is 20. Row 0 goes to (15-10)*100+20 = 520 and row 1 goes to 620, 30 ints each.
     */
    private void storeRegion(Rectangle2 pixelsBounds, int[] pixels) {
        if (this.cache == null) {
            // The cache covers the whole bounds at once, so later segments only copy into it.
            this.cache = this.source.getBufferSettings().allocateFilledInts(this.bounds, true);
        }
        int pixelsStride = pixelsBounds.getHeight();
        int scanlineStride = pixelsBounds.getWidth();
        int bottom = pixelsBounds.getTop();
        int imageTop = this.bounds.getTop();
        int stride = this.bounds.getWidth();
        // With the same bounds, a full-width segment at top 15 with height 2 is copied as one
        // block of 200 ints at offset 500.
        if (pixelsBounds.getLeft() == this.bounds.getLeft() && scanlineStride == stride) {
            // full-width rows are contiguous in the cache, copy them at once
            BufferView.copyArray(pixels, 0L, this.cache, (long) (bottom - imageTop) * scanlineStride, (long) scanlineStride * pixelsStride);
            return;
        }
        int y = pixelsBounds.getLeft() - this.bounds.getLeft();
        for (int i = 0; i < pixelsStride; i++) {
            // Offsets are computed as long, so large images do not overflow int arithmetic.
            BufferView.copyArray(pixels, (long) i * scanlineStride, this.cache, ((long) bottom + i - imageTop) * stride + y, scanlineStride);
        }
    }

    private IGenericArray<PixelBuffer> disposeAll() {
        // Views the whole cache, from 0 to its size, and maps each row through pageConverter into
        // a PixelBuffer.
        return EnumerableOps.ofType(PixelBuffer.class, this.cache.createRangeView(0L, this.cache.getSize(), false, false)).select(pageConverter);
    }

    private static PixelBuffer toCacheRow(ArrayHandle<Integer> source) {
        return new PixelBuffer(source.getInts(), source.handle);
    }
}
