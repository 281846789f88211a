/*
 * Allocates by trying the full request and, on OutOfMemoryError, retrying with smaller sizes until
 * a single element also fails. Counts beyond the int range or a positive limit are rejected with a
 * thrown OutOfMemoryError, so they take the same shrinking path as real heap exhaustion.
 * allocateBlock shrinks the height first and then the width against the ImageMemoryLimit pixel
 * count. fitsInMemory judges a size against the current heap headroom.
 */
package com.belvovio.viewer.internal.memory.allocation;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ImageMemoryLimit;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.imaging.core.ps.internal.mapping.TypeMapper;
import com.belvovio.viewer.internal.imaging.core.ps.internal.types.TypeHelper;

import java.lang.reflect.Array;

/**
 * Memory allocator implementation.
 */
public class ContextFactory implements ANSI_ENCODING {

    @Override
    public final <T> long maxCount(Class<T> type, long requestedCount) {
        throw new NotImplementedException();
    }

    @Override
    public final <T> T[] allocateArray(Class<T> type, long requestedCount) {
        // Only byte requests are checked for a positive count.
        if (type == byte.class && requestedCount <= 0) {
            throw new ArgumentOutOfRangeException("requestedCount", "Expected positive number of bytes.");
        }

        Object result = null;

        long count = requestedCount;
        // The divisor doubles after each failure, so the count shrinks faster on every retry.
        int divisor = 2;

        int limit = MemoryLimits.getLimit();

        while (result == null) {
            try {
                // Synthesizing the error sends oversized counts into the catch block below, where
                // they shrink like any real failure.
                if (count > Integer.MAX_VALUE || (limit > 0 && count > limit)) {
                    throw new OutOfMemoryError();
                }

                result = (T[]) TypeHelper.newArray(type, new int[]{(int) count});
            } catch (OutOfMemoryError err) {
                // Retry with a progressively smaller count.
                long newCount = count / divisor;
                // This gives one last try with a single element before giving up. For example,
                // with a limit of 3 a request for 10 fails and becomes 5, which fails and becomes
                // 5/4 = 1, and a 1-element array is returned.
                if (count > 1 && newCount == 0) {
                    newCount = 1;
                }
                count = newCount;
                divisor <<= 1;
                // A request that fails at one element divides to zero and rethrows the original
                // error.
                if (count == 0) {
                    throw err;
                }
            }
        }

        return (T[]) result;
    }

    @Override
    public <T> T allocateObject(Class type, long requestedCount) {
        // The mapped type drives both the byte check and the allocation.
        Class mappedType = new TypeMapper().map(type);

        if (mappedType == byte.class && requestedCount <= 0) {
            throw new ArgumentOutOfRangeException("requestedCount", "Expected positive number of bytes.");
        }

        Object result = null;

        long count = requestedCount;
        int divisor = 2;

        int limit = MemoryLimits.getLimit();

        while (result == null) {
            try {
                // The same shrinking retry as allocateArray, applied to arrays created through
                // Array.newInstance.
                if (count > Integer.MAX_VALUE || (limit > 0 && count > limit)) {
                    throw new OutOfMemoryError();
                }

                result = Array.newInstance(mappedType, (int) count);
            } catch (OutOfMemoryError err) {
                // Retry with a progressively smaller count.
                long newCount = count / divisor;
                if (count > 1 && newCount == 0) {
                    newCount = 1;
                }
                count = newCount;
                divisor <<= 1;
                if (count == 0) {
                    throw err;
                }
            }
        }

        return (T) result;
    }

    @Override
    public final <T> ArchiveException<T> allocateBlock(Class<T> type, int width, int height) {
        Object result = null;

        int requestedWidth = width;
        int requestedHeight = height;
        int divisor = 2;
        // A pixel limit of zero or less disables the pixel cap.
        int pixelLimit = ImageMemoryLimit.getMaxPixelCount();

        while (result == null) {
            // The count is recomputed each pass from the shrunken dimensions.
            long count = (long) requestedWidth * requestedHeight;
            try {
                // A negative product or one beyond int range is handled as an allocation failure,
                // and the block shrinks.
                if (count < 0 || count > Integer.MAX_VALUE || (pixelLimit > 0 && count > pixelLimit)) {
                    throw new OutOfMemoryError();
                }

                if (type.isPrimitive()) {
                    result = Array.newInstance(type, (int) count);
                } else {
                    result = TypeHelper.newArray(type, new int[]{(int) count});
                }
            } catch (OutOfMemoryError err) {
                // Shrink the height first, then the width.
                if (requestedHeight > 1) {
                    // For 100 by 100 under a limit of 1000, the height goes 100, then 50, then 12,
                    // then 12/8 = 1, and the block is 100 by 1.
                    requestedHeight = requestedHeight / divisor;
                    if (requestedHeight <= 1) {
                        requestedHeight = 1;
                        // Resetting the divisor to 1 means the shift below makes it 2, so
                        // shrinking the width starts again by halving.
                        divisor = 1;
                    }
                } else if (requestedWidth > 1) {
                    // For example, 5000 by 1 under a limit of 1000 becomes 2500 and then 625,
                    // which fits.
                    requestedWidth = requestedWidth / divisor;
                    if (requestedWidth < 1) {
                        requestedWidth = 1;
                    }
                } else {
                    // Both dimensions are already 1, so there is nothing left to shrink and the
                    // failure propagates.
                    throw err;
                }

                divisor = divisor << 1;
            }
        }

        // The block reports the dimensions actually allocated, which can be smaller than the
        // request, and the data length is their product.
        return new ArchiveException<T>(requestedWidth, requestedHeight, result);
    }

    @Override
    public final boolean fitsInMemory(long requestedSize) {
        // Sizes beyond the int range are refused without consulting the heap.
        if (requestedSize > Integer.MAX_VALUE) {
            return false;
        }

        Runtime runtime = Runtime.getRuntime();
        long max = runtime.maxMemory();
        long used = runtime.totalMemory() - runtime.freeMemory();

        // Allows two thirds of the heap headroom. With a maximum of 900 MB and 300 MB in use, the
        // headroom is 600 MB, so requests up to 400 MB fit.
        return requestedSize <= (max - used) / 3 * 2;
    }

    @Override
    public final <T> Comparison tiles(Class<T> type, Rectangle2 rect) {
        throw new NotImplementedException();
    }
}
