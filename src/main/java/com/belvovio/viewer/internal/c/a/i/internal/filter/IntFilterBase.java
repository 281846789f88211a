package com.belvovio.viewer.internal.c.a.i.internal.filter;

import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.components.graphics.imaging.CompositeMode;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Argb32Tile;
import com.belvovio.viewer.internal.c.a.i.internal.filters2.Filter8Base;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.filters2.FilterFactory;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

import java.util.Iterator;

/**
 * Resize transform for 32-bit ARGB buffers that can run an optional CompositeMode filter over the
 * source region first.
 */
public abstract class IntFilterBase extends ResizeTransform {
    private CompositeMode filter;

    /**
     * A {@link PixelProcessor} that processes 32 bit samples.
     *
     * @param sw The width of the source image.
     * @param sh The height of the source image.
     * @param dw The width of the destination image.
     * @param dh The height of the destination image.
     * @param s  The input image.
     */
    public IntFilterBase(int sw, int sh, int dw, int dh, PixelProcessor s, MemoryManager memoryManager) {
        super(sw, sh, dw, dh, s, memoryManager);
    }

    public final CompositeMode getFilter() {
        return filter;
    }

    public final void setFilter(CompositeMode value) {
        filter = value;
    }

    /**
     * Applies the filter to the <paramref name="buffer"/> and returns the result.
     *
     * @param newRect A region containing in <paramref name="buffer"/>.
     * @param buffer  A buffer containing pixels.
     * @param offset  Not used.
     * @param endLine Not used.
     * @return The original <paramref name="buffer"/> with the filtered pixels copied into it.
     */
    protected final int[] applyFilter(Rectangle2 newRect, int[] buffer, Point2 offset, Point2 endLine) {
        // With no filter, or no filter from the factory for its type, the buffer comes back
        // untouched.
        if (filter == null) {
            return buffer;
        }

        Filter8Base filter8 = (Filter8Base) FilterFactory.getFilter8(filter.getFilterType());

        if (filter8 == null) {
            return buffer;
        }

        try {
            filter8.setRegion(newRect);
            filter8.begin();

            // A null tile set falls back to the filter's default tiles.
            BufferIterable iterable = filter8.filterTiles(newRect, buffer);
            if (iterable == null) {
                iterable = filter8.defaultTiles();
            }

            Iterator<Argb32Tile> it = iterable.iterator();

            try {
                while (it.hasNext()) {
                    Argb32Tile bmpTile = it.next();

                    int[] argbData = bmpTile.getPixels();
                    Rectangle2 rect = bmpTile.getBounds();
                    int height = rect.getHeight();
                    int width = rect.getWidth();
                    int top = rect.getTop();
                    int rTop = newRect.getTop();
                    int rWidth = newRect.getWidth();
                    int left = rect.getLeft();
                    int rLeft = newRect.getLeft();

                    // if both horizontal and vertical borders are matched, the tile can be copied quickly
                    if (left == rLeft && width == rWidth) {
                        // Buffer rows are rWidth long and start at newRect's corner. A full-width
                        // tile is therefore contiguous there and lands at row top - rTop in one
                        // copy.
                        System.arraycopy(argbData, 0, buffer, (top - rTop) * rWidth, width * height);
                        continue;
                    }

                    for (int y = 0; y < height; y++) {
                        // Narrower tiles are copied row by row. With newRect at (10, 20), width
                        // 100, and a tile at (30, 25), tile row y goes to (y + 5) * 100 + 20.
                        System.arraycopy(argbData, y * width, buffer, ((y + top - rTop) * rWidth) + left - rLeft, width);
                    }
                }
            } finally {
                // Runs even if a copy throws.
                if (TypeHelper.isInstanceOf(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }

            return buffer;
        } finally {
            // Closed on every exit once the factory supplied a filter, including when begin or
            // tiling throws.
            filter8.close();
        }
    }
}
