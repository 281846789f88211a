package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.IList2;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.exceptions.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayCopy;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;

/**
 * Static helpers for allocating, copying and probing byte arrays.
 */
public class ByteArrays {
    private static int limit;

    /**
     * Gets the maximum allowed allocation size for byte arrays (in bytes).
     * Non-positive value means no limitation.
     *
     * @return Limitation of memory allocations.
     */

    public static int getLimit() {
        return limit;
    }

    /**
     * Allocates the byte array of specified length. Will try to reduce requested size
     * in case of failure.
     *
     * @param bytesCount Length of the array.
     * @return Allocated array of bytes with specified length.
     */
    public static byte[] allocate(long bytesCount) {
        // Zero or negative lengths are rejected before any allocation is tried.
        if (bytesCount <= 0) {
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
        }
        long bc = bytesCount;
        byte[] buffer = null;
        int iterCount = 2;
        // After a failed attempt the returned array can be shorter than requested, so callers must
        // read its length rather than rely on bytesCount.
        while (buffer == null) {
            try {

                {
                    if ((getLimit() > 0 && bc > getLimit()) || bc > Integer.MAX_VALUE) {
                        throw new OutOfMemoryException2();
                    } else {
                        buffer = new byte[(int) bc];
                    }
                }
            } catch (OutOfMemoryError e) {
                // In case of insufficient memory try to reduce allocation size
                long prevBc = bc;
                // Example for 1000 bytes that keep failing: it tries 500, then 125, then 15, then
                // 1 instead of 0, and after that the error is rethrown.
                bc /= iterCount;
                if (prevBc > 1 && bc == 0) {
                    bc = 1; // And give it at least one more try before leaving.
                }
                iterCount *= 2; // While doubling the divisor each time.
                if (bc == 0) {
                    throw e;
                }
            }
        }

        return buffer;
    }

    /**
     * Copies specified region from source array to the destination.
     *
     * @param enabledImages Source array.
     * @param imagesSize    Width of the source data.
     * @param currentSize   Height of the source data.
     * @param buffer        Destination array.
     * @param bounds        Region to copy.
     * @param allocate      Whether to copy the data when the region covers the whole source;
     *                      otherwise the source array itself is returned in that case.
     * @return Destination array of bytes.
     */
    public static byte[] copyRegion(byte[] enabledImages, int imagesSize, int currentSize, byte[] buffer, Rectangle2 bounds, boolean allocate) {
        int right = bounds.getRight();
        int left = bounds.getLeft();
        int top = bounds.getTop();
        int bottom = bounds.getBottom();
        int width = bounds.getWidth();
        int height = bounds.getHeight();
        int index = 0, offset = 0;

        // When the region is the whole source and allocate is false, the source array itself is
        // returned. Writes to the result then change the source.
        if (left == 0 && right == imagesSize && top == 0 && bottom == currentSize) {
            if (allocate) {
                ArrayCopy.copyBytes(enabledImages, 0, buffer, 0, imagesSize * currentSize);
            } else {
                buffer = enabledImages;
            }
            return buffer;
        }

        boolean whole = left == 0 && right == imagesSize;
        // Full-width rows lie next to each other, so one copy moves them all. The buffer must hold
        // width * height bytes.
        if (whole) {
            ArrayCopy.copyBytes(enabledImages, top * imagesSize, buffer, 0, width * height);
        } else {
            final int destStep = width;
            final int sourceStep = imagesSize;
            for (int i = 0; i < height; i++) {
                // Rows are stored one after another, imagesSize bytes each. Example: imagesSize
                // 10, left 2, top 3, width 4: row i reads from 32 + 10*i and writes to 4*i.
                index = top * imagesSize + left + i * sourceStep;
                offset = (i) * destStep;
                ArrayCopy.copyBytes(enabledImages, index, buffer, offset, destStep);
            }
        }
        return buffer;
    }

    /**
     * Checks if there is enough memory to allocate byte array with specified length.
     *
     * @param dataCount Number of elements that should be allocated.
     * @return Whether the byte array with specified size can be allocated.
     */
    public static boolean canAllocate(long dataCount) {
        // Really allocates the full amount in chunks and holds them all until the end, so the
        // check costs as much memory as the allocation it predicts. Zero or negative counts return
        // true at once.
        IList2<Object> resources = new ArrayList2<Object>();
        try {
            long count = dataCount;
            while (count > 0) {
                // Chunks are capped at Integer.MAX_VALUE - 1 bytes. Example: 5,000,000,000 splits
                // into 2,147,483,646 twice, then 705,032,708.
                long currentSize = count > (long) Integer.MAX_VALUE - 1 ? (long) Integer.MAX_VALUE - 1 : count;
                count -= currentSize;
                resources.add(new byte[(int) currentSize]);
            }

            return true;
        } catch (OutOfMemoryError oome) {
            return false;
        } finally {
            if (!ObjectUtils.areIdentical(resources, null)) {
                // Dropping the chunk references lets the memory be collected once the method
                // returns.
                for (int i = resources.size() - 1; i >= 0; i--) {
                    resources.set(i, null);
                }

                resources = null;
            }
        }
    }

}
