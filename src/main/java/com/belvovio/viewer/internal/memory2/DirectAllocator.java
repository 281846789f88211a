/*
 * Allocates arrays of exactly the requested length, with no clamping or retry. newArray builds
 * object arrays through TypeHelper, and newRawArray builds arrays from an array class's element
 * type; the two-dimensional, capacity and tiling members throw NotImplementedException.
 */
package com.belvovio.viewer.internal.memory2;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.typeinfo.ArrayTypes;

import java.lang.reflect.Array;

public class DirectAllocator implements Allocator {
    @Override
    public final <T> long clampCount(Class<T> type, long requested) {
        return requested;
    }

    @Override
    public final <T> T[] newArray(Class<T> type, long requested) {
        if (requested < 0) {
            throw new ArgumentOutOfRangeException("requestedCount", "Expected positive number of elements.");
        }

        // Java arrays are indexed by int, so a count above Integer.MAX_VALUE is reported as
        // running out of memory instead of being truncated by the cast; zero is accepted and
        // yields an empty array.
        if (requested > Integer.MAX_VALUE) {
            throw new java.lang.OutOfMemoryError();
        }

        return (T[]) (Object[]) TypeHelper.createArray(type, new int[]{(int) requested});
    }

    @Override
    public <T> T newRawArray(Class type, long count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException("requestedCount", "Expected positive number of elements.");
        }

        if (count > Integer.MAX_VALUE) {
            throw new java.lang.OutOfMemoryError();
        }

        // type is an array class: for int[].class the element type int is used, giving a primitive
        // int array of count elements.
        return (T) Array.newInstance(ArrayTypes.getElementType(type), (int) count);
    }

    @Override
    public final <T> Allocation<T> allocate2D(Class<T> type, int width, int height) {
        throw new NotImplementedException();
    }

    @Override
    public final boolean canAllocate(long numBytes) {
        throw new NotImplementedException();
    }

    @Override
    public final <T> TileIterator createTileIterator(Class<T> type, Rectangle2 rectangle) {
        throw new NotImplementedException();
    }
}
