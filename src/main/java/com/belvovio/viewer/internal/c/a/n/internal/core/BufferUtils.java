/*
 * Allocates byte buffers with a shrinking fallback and copies a rectangular region out of a
 * row-major image stored one byte per cell. allocate may return an array shorter than requested,
 * so callers must read the length of the result. copyRegion chooses between returning the source
 * itself, one contiguous copy, or one copy per row, depending on how the region lines up with the
 * image.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Array2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OutOfMemoryException;

public class BufferUtils
{
    /**
     * A value of zero or less disables the cap; only a positive limit makes larger requests fail
     * and shrink.
     */
    private static int allocationLimit;

    public static int getAllocationLimit() {
        return allocationLimit;
    }

    /**
     * Each failure divides the size by a divisor that doubles, 2, 4, 8 and so on. With a limit of
     * 300 and a request of 1000: 1000 fails and becomes 500, 500 fails and becomes 125, and 125
     * succeeds, so a 125-byte array is returned.
     */
    public static byte[] allocate(long bytesCount) {
        if (bytesCount <= 0) {
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
        }

        long size = bytesCount;
        byte[] result = null;
        int divider = 2;
        while (result == null) {
            try {
                if (allocationLimit > 0 && size > allocationLimit) {
                    throw new OutOfMemoryException();
                }
                if (size > Integer.MAX_VALUE) {
                    throw new OutOfMemoryException();
                }
                try {
                    result = new byte[(int) size];
                } catch (OutOfMemoryError err) {
                    throw new OutOfMemoryException();
                }
            } catch (OutOfMemoryException e) {
                // Retry with a smaller size, dividing by a growing divisor, until nothing is left
                if (size > 1 && size / divider == 0) {
                    // When the division would take a size above one straight to zero, one last
                    // attempt at a single byte is made; size 3 with divisor 4 becomes 1.
                    size = 1;
                } else {
                    size /= divider;
                }
                divider <<= 1;
                // Only when the size reaches zero is the failure passed on to the caller.
                if (size == 0) {
                    throw e;
                }
            }
        }
        return result;
    }

    /**
     * dstBytes must hold at least region width times height bytes. The returned array is dstBytes,
     * or srcBytes itself when the region covers the whole image and forceNewBuffer is false.
     */
    public static byte[] copyRegion(byte[] srcBytes, int width, int height, byte[] dstBytes, Rectangle2 region, boolean forceNewBuffer) {
        int xTo = region.getRight();
        int xFrom = region.getLeft();
        int yFrom = region.getTop();
        int yTo = region.getBottom();
        int newWidth = region.getWidth();
        int newHeight = region.getHeight();

        if (xFrom == 0 && xTo == width && yFrom == 0 && yTo == height) {
            if (forceNewBuffer) {
                Array2.copy(SystemArray.wrapVector(srcBytes), 0, SystemArray.wrapVector(dstBytes), 0, width * height);
            } else {
                dstBytes = srcBytes;
            }
        } else if (xFrom == 0 && xTo == width) {
            Array2.copy(SystemArray.wrapVector(srcBytes), yFrom * width, SystemArray.wrapVector(dstBytes), 0, newWidth * newHeight);
        } else {
            // Example: image width 10 and region x 2, y 3, width 4, height 2 start at index 32, so
            // the two rows copy from 32 and 42 into 0 and 4.
            int lineStride = newWidth;
            int startIndex = yFrom * width + xFrom;
            for (int y = 0; y < newHeight; y++) {
                int sourceIndex = startIndex + y * width;
                int destIndex = y * lineStride;
                Array2.copy(SystemArray.wrapVector(srcBytes), sourceIndex, SystemArray.wrapVector(dstBytes), destIndex, lineStride);
            }
        }

        return dstBytes;
    }
}
