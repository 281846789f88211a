/*
 * Allocates exactly the requested number of elements or fails with OutOfMemoryError, and never
 * shrinks a request. Counts are checked against the int array range and against the MemoryLimits
 * limit before any array is created.
 */
package com.belvovio.viewer.internal.memory.allocation;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.imaging.core.ps.internal.mapping.TypeMapper;
import com.belvovio.viewer.internal.imaging.core.ps.internal.types.TypeHelper;

import java.lang.reflect.Array;

public class AntiDiagonalPaintContext implements ANSI_ENCODING {

    @Override
    public final <T> long maxCount(Class<T> type, long requestedCount) {
        // Returns the request unchanged, whatever the type or the free memory.
        return requestedCount;
    }

    @Override
    public final <T> T[] allocateArray(Class<T> type, long requestedCount) {
        // Negative counts are rejected, while zero passes the checks below and gives an empty
        // array.
        if (requestedCount < 0) {
            throw new ArgumentOutOfRangeException("requestedCount", "Expected positive number of elements.");
        }

        // Java arrays are indexed by int, so larger counts are refused here rather than being
        // truncated by the cast below.
        if (requestedCount > Integer.MAX_VALUE) {
            throw new OutOfMemoryError();
        }

        int limit = MemoryLimits.getLimit();

        // A limit of zero or less means no limit. For example, with a limit of 1000 a request for
        // 1001 elements throws, and a request for 1000 proceeds.
        if (limit > 0 && requestedCount > limit) {
            throw new OutOfMemoryError();
        }

        return (T[]) TypeHelper.newArray(type, new int[]{(int) requestedCount});
    }

    @Override
    public <T> T allocateObject(Class type, long requestedCount) {
        if (requestedCount < 0) {
            throw new ArgumentOutOfRangeException("requestedCount", "Expected positive number of elements.");
        }

        if (requestedCount > Integer.MAX_VALUE) {
            throw new OutOfMemoryError();
        }

        // The class is mapped through TypeMapper first, so the component type of the returned
        // array can differ from the class passed in.
        Class mappedType = new TypeMapper().map(type);

        int limit = MemoryLimits.getLimit();

        if (limit > 0 && requestedCount > limit) {
            throw new OutOfMemoryError();
        }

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
