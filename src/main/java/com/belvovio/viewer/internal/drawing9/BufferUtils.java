package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.common.api.system.collections.generic.IList;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.common.api.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.api.system.exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * Buffer utility methods for managing memory allocation and pixel buffer
 * operations within the drawing layer.
 */
public class BufferUtils {

    /**
     * The maximum number of bytes allowed in a single allocation. Zero means
     * no limitation (default).
     */
    private static int maxAllocation = 0;

    /**
     * Zero means no limit, and the shown code never changes this value.
     */
    public static int getMaxAllocation() {
        return maxAllocation;
    }

    /**
     * Allocates a byte array with the specified number of elements. The method
     * attempts to allocate the largest portion of data. If allocation fails, the
     * requested size is reduced and the allocation is tried again.
     *
     * @param count The requested element count.
     * @return The allocated buffer.
     */
    public static byte[] allocateBytes(long count) {
        // Zero and negative counts are rejected before any allocation is tried.
        if (count <= 0) {
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
        }

        long cnt = count;
        // The divisor doubles after each failure, so the request shrinks ever faster. Example:
        // 1000 gives 500, then 125, then 15, then 1, then 0, which rethrows.
        int circuitBreaker = 2;
        byte[] result = null;
        while (result == null) {
            try {
                if (getMaxAllocation() > 0 && cnt > getMaxAllocation()) {
                    // The requested size exceeds the allocation limit.
                    throw new OutOfMemoryException();
                }
                if (cnt > Integer.MAX_VALUE) {
                    throw new OutOfMemoryError();
                }

                result = new byte[(int) cnt];
            } catch (OutOfMemoryError err) {
                long newCount = cnt / circuitBreaker;
                // Rounding up to 1 guarantees one last single-byte attempt before giving up.
                if (cnt > 1 && newCount == 0) {
                    newCount = 1;
                }

                cnt = newCount;
                circuitBreaker <<= 1;
                // Zero means even a single byte failed, so the original error is passed on.
                if (cnt == 0) {
                    throw err;
                }
            }
        }

        // The array may be shorter than the requested count, so callers must use its length.
        return result;
    }

    /**
     * Copies data from one buffer to another.
     *
     * @param boundary       The rectangle to copy.
     * @param destinationBuf The destination buffer.
     * @param sourcePixels   The source pixel buffer.
     * @param pixelStride    The number of elements per source row.
     * @param bytesPerPixel  The number of rows in the source buffer.
     * @param stretchToCopy  Whether to force copying even if not required.
     * @return The target buffer.
     */
    public static byte[] copyRegion(byte[] sourcePixels, int pixelStride, int bytesPerPixel, byte[] destinationBuf,
                                    Rectangle boundary, boolean stretchToCopy) {
        int right = boundary.getRight();
        int left = boundary.getLeft();
        int top = boundary.getTop();
        int bottom = boundary.getBottom();
        int width = boundary.getWidth();
        int height = boundary.getHeight();

        // Here bytesPerPixel is compared with the bottom edge, so it serves as the source row
        // count. With stretchToCopy false the source array itself is returned, and the caller then
        // shares it.
        if (left == 0 && right == pixelStride && top == 0 && bottom == bytesPerPixel) {
            if (stretchToCopy) {
                ArrayCopier.copy(sourcePixels, 0, destinationBuf, 0, pixelStride * bytesPerPixel);
            } else {
                destinationBuf = sourcePixels;
            }
        } else {
            // Full-stride rows are contiguous, so one copy is enough. Example: stride 100, top 3,
            // height 5 copies 500 elements from offset 300.
            boolean onlyVertical = left == 0 && right == pixelStride;
            if (onlyVertical) {
                ArrayCopier.copy(sourcePixels, top * pixelStride, destinationBuf, 0, width * height);
            } else {
                int dstStride = width;
                int srcStride = pixelStride;
                // Example: stride 100, top 2, left 10 starts at 210. Each source row advances by
                // the stride while the destination rows are packed at width, so destinationBuf
                // needs width * height elements.
                int srcOff = top * srcStride + left;
                int dstOff = 0;
                for (int i = 0; i < height; i++) {
                    ArrayCopier.copy(sourcePixels, srcOff + i * srcStride, destinationBuf, dstOff + i * dstStride, dstStride);
                }
            }
        }

        return destinationBuf;
    }

    /**
     * Determines whether enough memory is available to allocate a buffer of
     * a given size.
     */
    public static boolean canAllocate(long bytesToAllocate) {
        byte[] result;
        IList<byte[]> test = new ItemList<byte[]>();
        try {
            // Chunks stay below the int array limit. Example: 5,000,000,000 bytes probe as
            // 2,147,483,646 twice, then 705,032,708.
            while (bytesToAllocate > 0) {
                long part = bytesToAllocate;
                if (part > (Integer.MAX_VALUE - 1)) {
                    part = Integer.MAX_VALUE - 1;
                }

                bytesToAllocate -= part;

                result = new byte[(int) part];
                // Every chunk stays referenced so all of them exist at once; otherwise only the
                // largest single chunk would be proven.
                test.addItem(result);
            }
        } catch (OutOfMemoryError ex) {
            // Any failed chunk means false. A zero or negative request returns true without
            // allocating.
            return false;
        } finally {
            // References are dropped on every exit so the probe memory can be reclaimed.
            if (!ObjectUtils.referenceEquals(test, null)) {
                for (int i = test.size() - 1; i >= 0; i--) {
                    test.set_Item(i, null);
                }
                result = null;
            }
        }

        return true;
    }
}
