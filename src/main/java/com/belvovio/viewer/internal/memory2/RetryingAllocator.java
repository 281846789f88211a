/*
 * Allocates buffers that shrink on failure instead of giving up. Each method tries the request,
 * and on OutOfMemoryError, whether the JVM throws it or it is raised on purpose when a limit is
 * exceeded, retries with a smaller size until an allocation succeeds or nothing is left to shrink.
 * One-dimensional requests are capped by BufferUtils' stored value and two-dimensional ones by
 * PixelBufferLimit, where a non-positive limit means no cap. Callers must read the returned length
 * or Allocation size, because it can be smaller than asked.
 */
package com.belvovio.viewer.internal.memory2;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelBufferLimit;
import com.belvovio.viewer.internal.core.api.imaging.internal.typeinfo.ArrayTypes;

import java.lang.reflect.Array;

public class RetryingAllocator implements Allocator {
    @Override
    public final <T> long clampCount(Class<T> type, long requested) {
        throw new NotImplementedException();
    }

    @Override
    public final <T> T[] newArray(Class<T> type, long requested) {
        // Only byte requests reject zero or negative counts here; for other types a non-positive
        // count goes straight to array creation.
        if (type == byte.class && requested <= 0) {
            throw new ArgumentOutOfRangeException("requestedCount", "Expected positive number of bytes.");
        }

        long reserved = requested;
        T[] buffer = null;
        int factor = 2;
        int memLimit = BufferUtils.getStoredValue();
        while (buffer == null) {
            try {
                // The stored limit is compared as an unsigned value. Exceeding it or the int range
                // throws into the same catch as a real memory failure, so both cases shrink the
                // request.
                if (reserved > Integer.MAX_VALUE || (memLimit > 0 && reserved > (memLimit & 0xffffffffL))) {
                    throw new java.lang.OutOfMemoryError();
                }

                buffer = (T[]) TypeHelper.createArray(type, new int[]{(int) reserved});
            } catch (OutOfMemoryError e) {
                // The divisor doubles each round, so sizes fall fast: 1000 becomes 500, then 125,
                // then 15, then 0, which is raised to 1 so that a single element is tried; if that
                // also fails, 1 / 32 is 0 and the error is rethrown.
                long next = reserved / factor;

                if (reserved > 1 && next == 0) {
                    next = 1;
                }

                reserved = next;
                factor <<= 1;

                if (reserved == 0) {
                    throw e;
                }
            }
        }

        return buffer;
    }

    @Override
    public <T> T newRawArray(Class type, long count) {
        Class t = ArrayTypes.getElementType(type);
        if (t == byte.class && count <= 0) {
            throw new ArgumentOutOfRangeException("requestedCount", "Expected positive number of bytes.");
        }

        // Uses the same shrinking schedule as newArray, applied to the element type of the given
        // array class.
        long reserved = count;
        Object buffer = null;
        int factor = 2;
        int memLimit = BufferUtils.getStoredValue();
        while (buffer == null) {
            try {
                if (reserved > Integer.MAX_VALUE || (memLimit > 0 && reserved > (memLimit & 0xffffffffL))) {
                    throw new java.lang.OutOfMemoryError();
                }

                buffer = Array.newInstance(t, (int) reserved);
            } catch (OutOfMemoryError e) {
                long next = reserved / factor;

                if (reserved > 1 && next == 0) {
                    next = 1;
                }

                reserved = next;
                factor <<= 1;

                if (reserved == 0) {
                    throw e;
                }
            }
        }

        return (T) buffer;
    }

    @Override
    public final <T> Allocation<T> allocate2D(Class<T> type, int width, int height) {
        Object buffer = null;
        int factor = 2;
        // nrows starts from width and ncols from height, and they are passed to Allocation in that
        // order.
        int nrows = width;
        int ncols = height;
        int memLimit = PixelBufferLimit.getValue();

        while (buffer == null) {
            try {
                // A product outside int range is treated like running out of memory. The
                // limit here counts elements, not bytes.
                long total = (long) nrows * ncols;
                int area = (int) total;

                if (total > Integer.MAX_VALUE || area < 0 || (memLimit > 0 && area > memLimit)) {
                    throw new java.lang.OutOfMemoryError();
                }

                if (type.isPrimitive()) {
                    buffer = Array.newInstance(type, area);
                } else {
                    buffer = TypeHelper.createArray(type, new int[]{area});
                }
            } catch (OutOfMemoryError e) {
                // Shrink the height first, then the width, and retry.
                if (ncols > 1) {
                    // With height 1000 and width 800, height goes 500, 125, 15, then 0, which is
                    // raised to 1 and resets factor to 1. The shift below makes factor 2, so width
                    // then goes 400, 100, 12 and so on down to 1, and a failure at 1 by 1
                    // rethrows.
                    ncols /= factor;

                    if (ncols <= 1) {
                        ncols = 1;
                        factor = 1;
                    }
                } else if (nrows > 1) {
                    nrows /= factor;

                    if (nrows < 1) {
                        nrows = 1;
                    }
                } else {
                    throw e;
                }

                factor <<= 1;
            }
        }

        return new Allocation<T>(nrows, ncols, buffer);
    }

    @Override
    public final boolean canAllocate(long numBytes) {
        if (numBytes > Integer.MAX_VALUE) {
            return false;
        }

        // maxMemory minus totalMemory is heap the JVM may still claim, and freeMemory is what
        // remains inside the current heap; with 300 MB obtainable in total, up to 200 MB is
        // allowed.
        final Runtime runtime = Runtime.getRuntime();
        // Allow up to two thirds of the memory still available to the JVM.
        final long freeMemory = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
        return numBytes <= freeMemory * 2 / 3;
    }

    @Override
    public final <T> TileIterator createTileIterator(Class<T> type, Rectangle2 rectangle) {
        throw new NotImplementedException();
    }
}
