package com.belvovio.viewer.internal.c.a.i.internal.filter;

import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.components.graphics.imaging.CompositeMode;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.components.graphics.imaging.PixelProcessor64;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Argb64Tile;
import com.belvovio.viewer.internal.c.a.i.internal.filters2.Filter16Base;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.filters2.FilterFactory;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

import java.util.Iterator;

/**
 * The 64-bit counterpart of IntFilterBase: the same tile copying, with Filter16Base and 16-bit
 * channels.
 */
public abstract class LongFilterBase extends ResizeTransform {
    private CompositeMode filter;

    /**
     * A {@link PixelProcessor64} that processes 64 bit samples.
     *
     * @param sw The width of the source image.
     * @param sh The height of the source image.
     * @param dw The width of the destination image.
     * @param dh The height of the destination image.
     * @param s  The input image.
     */
    public LongFilterBase(int sw, int sh, int dw, int dh, PixelProcessor64 s, MemoryManager memoryManager) {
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
    protected final long[] applyFilter(Rectangle2 newRect, long[] buffer, Point2 offset, Point2 endLine) {
        // A missing filter, or a type the factory has no filter for, leaves the buffer as it was.
        if (filter == null) {
            return buffer;
        }

        Filter16Base filter16 =
                (Filter16Base) FilterFactory.getFilter16(filter.getFilterType());

        if (filter16 == null) {
            return buffer;
        }

        try {
            filter16.setRegion(newRect);
            filter16.begin();

            BufferIterable iterable = filter16.filterTiles(newRect, buffer);
            if (iterable == null) {
                iterable = filter16.defaultTiles();
            }

            Iterator<Argb64Tile> it = iterable.iterator();

            try {
                while (it.hasNext()) {
                    Argb64Tile bmpTile = it.next();
                    // Tiles are placed relative to newRect, so each must lie inside it. A tile
                    // above or left of newRect gives a negative offset, and System.arraycopy
                    // throws.
                    Rectangle2 rect = bmpTile.getBounds();
                    int height = rect.getHeight();
                    int width = rect.getWidth();
                    int top = rect.getTop();
                    int left = rect.getLeft();
                    int rTop = newRect.getTop();
                    int rWidth = newRect.getWidth();
                    long[] argbData = bmpTile.getPixels();

                    // if both horizontal and vertical borders are matched, the tile can be copied quickly
                    if (left == newRect.getLeft() && width == rWidth) {
                        // Tile coordinates are absolute, while buffer rows are rWidth long from
                        // newRect's corner. With newRect top 20 and tile top 24, the copy starts
                        // at element 4 * rWidth.
                        System.arraycopy(argbData, 0, buffer, (top - rTop) * rWidth, width * height);
                        continue;
                    }

                    // One copy per row, shifted by left - newRect.getLeft() within each
                    // rWidth-long row.
                    for (int y = 0; y < height; y++) {
                        System.arraycopy(argbData, y * width, buffer,
                                ((y + top - rTop) * rWidth) + left - newRect.getLeft(), width);
                    }
                }
            } finally {
                // Iterator disposal runs even when a copy throws.
                if (TypeHelper.isInstanceOf(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        } finally {
            // Closes the filter whether or not begin, tiling or copying succeeded.
            filter16.close();
        }

        return buffer;
    }
}
