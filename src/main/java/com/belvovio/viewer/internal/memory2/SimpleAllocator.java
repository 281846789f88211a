/*
 * Allocates arrays of exactly the requested length, like DirectAllocator but without a
 * negative-count check. Counts above Integer.MAX_VALUE raise OutOfMemoryError, and the
 * two-dimensional, capacity and tiling members throw NotImplementedException.
 */
package com.belvovio.viewer.internal.memory2;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.typeinfo.ArrayTypes;

import java.lang.reflect.Array;

public class SimpleAllocator implements Allocator {
    @Override
    public final <T> long clampCount(Class<T> type, long requested) {
        return requested;
    }

    @Override
    public final <T> T[] newArray(Class<T> type, long requested) {
        if (requested > Integer.MAX_VALUE) {
            throw new java.lang.OutOfMemoryError();
        }

        return (T[]) (Object[]) TypeHelper.createArray(type, new int[]{(int) requested});
    }

    @Override
    public <T> T newRawArray(Class type, long count) {
        // A negative count is not caught here and reaches Array.newInstance, which throws
        // NegativeArraySizeException; zero gives an empty array.
        if (count > Integer.MAX_VALUE) {
            throw new java.lang.OutOfMemoryError();
        }

        // For an array class such as double[].class, the element type double is used.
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
