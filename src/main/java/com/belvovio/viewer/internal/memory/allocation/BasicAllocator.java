/*
 * Allocates the full requested count, or throws OutOfMemoryError when the count exceeds the int
 * array range or a positive MemoryLimits limit. It never shrinks the request.
 */
package com.belvovio.viewer.internal.memory.allocation;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.imaging.core.ps.internal.mapping.TypeMapper;
import com.belvovio.viewer.internal.imaging.core.ps.internal.types.TypeHelper;

import java.lang.reflect.Array;

/**
 * Memory allocator implementation.
 */
public class BasicAllocator implements ANSI_ENCODING {

    @Override
    public final <T> long maxCount(Class<T> type, long requestedCount) {
        // Returns the request unchanged, regardless of type or memory.
        return requestedCount;
    }

    @Override
    public final <T> T[] allocateArray(Class<T> type, long requestedCount) {
        // Only upper bounds are checked in this class, so a negative count is passed straight on
        // to array creation.
        if (requestedCount > Integer.MAX_VALUE) {
            throw new OutOfMemoryError();
        }

        int limit = MemoryLimits.getLimit();
        // A limit of zero or less disables this check, while a positive limit caps the element
        // count, not the byte size.
        if (limit > 0 && requestedCount > limit) {
            throw new OutOfMemoryError();
        }

        return (T[]) TypeHelper.newArray(type, new int[]{(int) requestedCount});
    }

    @Override
    public <T> T allocateObject(Class type, long requestedCount) {
        if (requestedCount > Integer.MAX_VALUE) {
            throw new OutOfMemoryError();
        }

        // Mapping the type before allocation means the array's component type is the one
        // TypeMapper returns, not necessarily the class that was passed in.
        Class mappedType = new TypeMapper().map(type);

        int limit = MemoryLimits.getLimit();
        if (limit > 0 && requestedCount > limit) {
            throw new OutOfMemoryError();
        }

        // For a negative count, Array.newInstance throws NegativeArraySizeException.
        return (T) Array.newInstance(mappedType, (int) requestedCount);
    }

    @Override
    public final <T> ArchiveException<T> allocateBlock(Class<T> type, int width, int height) {
        throw new NotImplementedException();
    }

    @Override
    public final boolean fitsInMemory(long requestedSize) {
        throw new NotImplementedException();
    }

    @Override
    public final <T> Comparison tiles(Class<T> type, Rectangle2 rect) {
        throw new NotImplementedException();
    }
}
