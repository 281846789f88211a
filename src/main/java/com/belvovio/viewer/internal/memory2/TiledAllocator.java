/*
 * Caps every allocation at a byte limit. The limit is BufferUtils' stored value when it is
 * positive and below 84000, and 84000 otherwise. Element counts are clamped to the limit divided
 * by the element size from TypeSizes. A 2D request too large for the limit is cut to whole rows of
 * the full width, or to part of one row, so callers process the image tile by tile;
 * createTileIterator uses the same arithmetic to choose the tile size.
 */
package com.belvovio.viewer.internal.memory2;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.typeinfo.ArrayTypes;

import java.lang.reflect.Array;

public class TiledAllocator implements Allocator {
    private static final int defaultLimit = 84000;

    @Override
    public final <T> long clampCount(Class<T> type, long requested) {
        // With the 84000 limit and an int element of 4 bytes, at most 21000 elements are returned,
        // however large the requested count.
        return MathHelper.Min(getMemoryLimit() / TypeSizes.sizeOfType(TypeHelper.toRuntimeType(type)), requested);
    }

    @Override
    public final <T> T[] newArray(Class<T> type, long requested) {
        long reserved = clampCount(type, requested);
        if (reserved > Integer.MAX_VALUE) {
            throw new java.lang.OutOfMemoryError();
        }

        return (T[]) (Object[]) TypeHelper.createArray(type, new int[]{(int) reserved});
    }

    @Override
    public <T> T newRawArray(Class type, long count) {
        Class elementType = ArrayTypes.getElementType(type);
        long reserved = clampCount(elementType, count);
        if (reserved > Integer.MAX_VALUE) {
            throw new java.lang.OutOfMemoryError();
        }

        return (T) Array.newInstance(elementType, (int) reserved);
    }

    @Override
    public final <T> Allocation<T> allocate2D(Class<T> type, int width, int height) {
        long requested = (long) width * height;
        if (requested > Integer.MAX_VALUE || requested < 0) {
            throw new java.lang.OutOfMemoryError();
        }

        int elementSize = TypeSizes.sizeOfType(TypeHelper.toRuntimeType(type));
        // A 100 by 100 int area needs 40000 bytes and is allocated whole; a 300 by 300 area needs
        // 360000 bytes, so the fallback below applies.
        long totalSize = requested * elementSize;
        int memLimit = getMemoryLimit();
        if (totalSize <= memLimit) {
            Object buffer;
            if (type.isPrimitive()) {
                buffer = Array.newInstance(type, (int) requested);
            } else {
                buffer = TypeHelper.createArray(type, new int[]{(int) requested});
            }

            return new Allocation<T>(width, height, buffer);
        }

        // In that case the buffer always holds limit / elementSize elements. For ints that is
        // 21000, giving 21000 / 300 = 70 rows of width 300, so the buffer can be longer than width
        // times rows.
        int elementCount = memLimit / elementSize;
        Object buffer;
        int nrows = elementCount / width;
        if (type.isPrimitive()) {
            buffer = Array.newInstance(type, elementCount);
        } else {
            buffer = TypeHelper.createArray(type, new int[]{elementCount});
        }

        if (nrows > 0) {
            return new Allocation<T>(width, nrows, buffer);
        }

        // single row (X = elementCount) doesn't fit into tile. Just try to allocate minimum possible tile.
        int ncolumns = elementCount % width;
        // With width 50000 no full row fits, and 21000 % 50000 = 21000 becomes the tile width.
        return new Allocation<T>(ncolumns, 1, buffer);
    }

    /**
     * Compares the byte count with the same limit that bounds the tiled buffers, regardless of the
     * actual heap size.
     */
    @Override
    public final boolean canAllocate(long numBytes) {
        return numBytes <= (getMemoryLimit() & 0xffffffffL);
    }

    @Override
    public final <T> TileIterator createTileIterator(Class<T> type, Rectangle2 rectangle) {
        long requested = (long) rectangle.getWidth() * rectangle.getHeight();
        int elementSize = TypeSizes.sizeOfType(TypeHelper.toRuntimeType(type));
        long totalSize = requested * elementSize;
        int memLimit = getMemoryLimit();
        int elementCount;
        // Small areas produce a single tile covering the whole rectangle; larger areas produce
        // full-width bands of as many rows as fit.
        if (totalSize <= memLimit) {
            return new TileIterator(rectangle, rectangle.getWidth(), rectangle.getHeight());
        }

        elementCount = memLimit / elementSize;
        int nrows = elementCount / rectangle.getWidth();
        if (nrows > 0) {
            return new TileIterator(rectangle, rectangle.getWidth(), nrows);
        }

        // single row (X = elementCount) doesn't fit into tile. Just try to allocate minimum possible tile.
        int ncolumns = elementCount % rectangle.getWidth();
        return new TileIterator(rectangle, ncolumns, 1);
    }

    private static int getMemoryLimit() {
        int bufferSize = BufferUtils.getStoredValue();
        return bufferSize > 0 && bufferSize < defaultLimit ? bufferSize : defaultLimit;
    }
}
