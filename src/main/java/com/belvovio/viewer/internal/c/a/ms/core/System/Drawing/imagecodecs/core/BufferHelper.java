/*
 * Allocates byte and int buffers under an optional global size cap, shrinking the request until an
 * allocation succeeds. It also copies a rectangular region out of a row-major byte buffer.
 * maxAllowedAllocation is static state shared by every caller, and a value of zero or less
 * disables the cap. Because allocation falls back to smaller sizes, the returned array can be
 * shorter than requested, so callers must check its length.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.viewer.internal.shaded.netport.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.netport.ms.System.Array;
import com.belvovio.viewer.internal.shaded.netport.ms.System.Buffer;
import com.belvovio.viewer.internal.shaded.netport.ms.System.OutOfMemoryException;

public class BufferHelper {
    public static int getMaxAllowedAllocation() {
        return maxAllowedAllocation;
    }

    public static void setMaxAllowedAllocation(int value) {
        maxAllowedAllocation = value;
    }

    private static int maxAllowedAllocation;

    /**
     * Only positive counts are accepted. On each failure the count is divided by a divisor that
     * doubles each time. With a cap of 100 and 1000 requested, the attempts are 1000, 500, 125 and
     * 15, and a 15-byte array is returned.
     */
    public static byte[] allocate(long bytesCount) {
        if (bytesCount <= 0)
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");

        long count = bytesCount;
        byte[] buffer = null;
        int spaceDivisor = 2;
        // On allocation failure retry with an ever smaller request
        while (buffer == null) {
            try {
                if (0 < maxAllowedAllocation && count > maxAllowedAllocation)
                    throw new OutOfMemoryException();
                if (count > Integer.MAX_VALUE)
                    throw new OutOfMemoryException();

                try {
                    buffer = new byte[(int) count];
                } catch (OutOfMemoryError e) {
                    throw new OutOfMemoryException();
                }
            } catch (OutOfMemoryException ex) {
                long c = count / spaceDivisor;
                // Keeps at least one element while the count is above 1. Once the count reaches 1,
                // the next step gives 0 and the last exception is rethrown.
                if (count > 1 && c == 0)
                    c = 1;
                count = c;
                spaceDivisor <<= 1;

                if (count == 0) {
                    throw ex;
                }
            }
        }
        return buffer;
    }

    /**
     * Same shrinking retry for an int array. Here count is a number of elements and is not checked
     * for being positive, so 0 yields an empty array.
     */
    public static int[] allocateInt(long bytesCount) {
        long count = bytesCount;
        int[] buffer = null;
        int spaceDivisor = 2;
        while (buffer == null) {
            try {
                if (0 < maxAllowedAllocation && count > maxAllowedAllocation)
                    throw new OutOfMemoryException();

                try {
                    buffer = new int[(int) count];
                } catch (OutOfMemoryError e) {
                    throw new OutOfMemoryException();
                }
            } catch (OutOfMemoryException ex) {
                long c = count / spaceDivisor;
                if (count > 1 && c == 0)
                    c = 1;
                count = c;
                spaceDivisor <<= 1;

                if (count == 0) {
                    throw ex;
                }
            }
        }
        return buffer;
    }


    /**
     * Copies desiredSubset out of a buffer of height rows, each stride bytes long, with one byte
     * per column. The full frame is returned as is unless alwaysCopy is set. Full-width rows are
     * copied as one block starting at top * stride; otherwise each row is copied separately. For
     * example, with stride 10, left 2, top 3, width 4 and height 2, the rows start at 32 and 42
     * and land at 0 and 4.
     */
    public static byte[] fillDataSubset(byte[] buffer, int stride, int height, byte[] allocatedBuffer, Rectangle desiredSubset, boolean alwaysCopy) {
        int right = desiredSubset.getRight();
        int left = desiredSubset.getLeft();
        int top = desiredSubset.getTop();
        int bottom = desiredSubset.getBottom();
        int width = desiredSubset.getWidth();
        int subsetHeight = desiredSubset.getHeight();

        byte[] targetBuffer = null;
        if ((left == 0) && (right == stride) && (top == 0) && (bottom == height)) {
            if (alwaysCopy) {
                Buffer.blockCopy(Array.boxing(buffer), 0, Array.boxing(allocatedBuffer), 0, stride * height);
                targetBuffer = allocatedBuffer;
            } else {
                targetBuffer = buffer;
            }
        } else if ((left == 0) && (right == stride)) {
            Buffer.blockCopy(Array.boxing(buffer), top * stride, Array.boxing(allocatedBuffer), 0, width * subsetHeight);
            targetBuffer = allocatedBuffer;
        } else {
            int dstStride = width;
            int numRowBytesToCopy = width;
            int numRows = subsetHeight;
            int iSrc = top * stride + left;
            for (int i = 0; i < numRows; i++) {
                Buffer.blockCopy(Array.boxing(buffer), iSrc + i * stride, Array.boxing(allocatedBuffer), i * dstStride, numRowBytesToCopy);
            }
            targetBuffer = allocatedBuffer;
        }
        return targetBuffer;
    }
}
