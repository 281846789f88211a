/*
 * Static helpers for byte buffers. allocateBytes retries a failed allocation with ever smaller
 * sizes. copyRegion copies a rectangular window out of a row-major plane that uses one byte per
 * pixel. canAllocate tests whether a given number of bytes can exist at once by allocating chunks
 * and then letting them go. maxAllocation caps allocateBytes and is read through getMaxAllocation.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ArrayCopy;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.bundled.engine.graphics.runtime.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.bundled.engine.graphics.runtime.BufferException;

public class MemoryUtils {

    /**
     * Upper bound for a single allocation; zero or less means no limit.
     */
    private static int maxAllocation;

    public static int getMaxAllocation() {
        return maxAllocation;
    }

    /**
     * Carefully allocates an array. In case of failure divides allocation size
     */
    public static byte[] allocateBytes(long bytesCount) {
        if (bytesCount <= 0) {
            throw new ArgumentOutOfRangeException2("bytesCount", "Expected positive number of bytes.");
        }
        byte[] result = null;
        // Each failure divides the current amount by a divider that doubles each time. Trace for
        // 1000: it becomes 500, then 125, then 15, then 0, which is bumped to 1. If 1 also fails,
        // the amount drops to 0 and the error is rethrown. Callers may therefore get an array
        // shorter than they asked for.
        long amount = bytesCount;
        int minDivider = 2;

        while (result == null) {
            try {
                if (getMaxAllocation() > 0 && amount > getMaxAllocation()) {
                    throw new BufferException();
                }
                // A size past int range is treated as an allocation failure, so it takes the same
                // shrinking path.
                if (amount > Integer.MAX_VALUE) {
                    throw new OutOfMemoryError();
                }
                result = new byte[(int)amount];
            } catch (OutOfMemoryError e) {
                long newAmount = (amount / minDivider);
                if (amount > 1 && newAmount == 0) {
                    // Cannot divide more. Try to allocate at least one.
                    newAmount = 1;
                }
                amount = newAmount;
                minDivider <<= 1;
                if (amount == 0) {
                    // Still no success
                    throw e;
                }
            }
        }
        return result;
    }

    /**
     * input holds width bytes per row. The result is packed with rectWidth bytes per row and no
     * padding, so it must hold at least rectWidth*rectHeight bytes.
     */
    public static byte[] copyRegion(byte[] input, int width, int height, byte[] result, Rectangle2 rect, boolean useRectangle) {
        int right = rect.getRight();
        int left = rect.getX();
        int top = rect.getY();
        int bottom = rect.getBottom();
        int rectWidth = rect.getWidth();
        int rectHeight = rect.getHeight();

        // When the rectangle is the whole image and useRectangle is false, input itself is
        // returned and result is ignored, so the caller then shares the input array.
        if (left == 0 && right == width && top == 0 && bottom == height) {
            if (useRectangle) {
                ArrayCopy.blockCopy(input, 0, result, 0, width * height);
            } else {
                result = input;
            }
        } else {
            // A full-width band is contiguous in input, so one copy starting at row top is enough.
            // For example, top 3, width 10 and height 2 copy 20 bytes starting at index 30.
            boolean firstRowEqualsNullWidthEqualsWidthOfMemory = left == 0 && right == width;
            if (firstRowEqualsNullWidthEqualsWidthOfMemory) {
                int count = rectWidth * rectHeight;
                ArrayCopy.blockCopy(input, (top * width), result, 0, count);
            } else {
                int newStartI = 0;
                // Otherwise the copy runs row by row: row i starts at (top+i)*width+left in input
                // and at i*rectWidth in result.
                int startI = top * width + left;
                int rowLength = rectWidth;
                for (int i = 0; i < rectHeight; i++) {
                    int overallStart = startI + i * width;
                    ArrayCopy.blockCopy(input, overallStart, result, newStartI + i * rowLength, rowLength);
                }
            }
        }
        return result;
    }

    /**
     * Holds every chunk at once, so the total must fit in memory at the same moment. Chunks stay
     * below Integer.MAX_VALUE; 5000000000 bytes becomes 2147483646, 2147483646 and 705032708. Zero
     * or negative input returns true, because the loop never runs.
     */
    public static boolean canAllocate(long validateAmount) {
        boolean result = false;
        IndexedList<byte[]> blocks = new VersionedList<byte[]>();
        try {
            long amount = validateAmount;
            while (amount > 0) {
                long chunk = amount;
                if (chunk > Integer.MAX_VALUE - 1) {
                    chunk = Integer.MAX_VALUE - 1;
                }
                amount -= chunk;
                blocks.addItem(new byte[(int) chunk]);
            }
            result = true;
        } catch (OutOfMemoryError ooe) {
            result = false;
        } finally {
            // Clearing the slots drops the test arrays so they can be collected once the method
            // returns.
            if (!ObjectUtils.referenceEquals(blocks, null)) {
                for (int i = (int) (blocks.size() - 1); i >= 0; i--) {
                    blocks.setAt(i,null);
                }
                blocks = null;
            }
        }

        return result;
    }
}
