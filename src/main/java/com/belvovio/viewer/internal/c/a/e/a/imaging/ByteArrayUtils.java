/*
 * Static byte-buffer helpers: allocation that shrinks its request after OutOfMemoryError, copying
 * a rectangle out of a one-byte-per-pixel buffer, and probing whether a number of bytes can be
 * allocated right now. allocate reads the static cap through getMaxAllocation before each attempt.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.shaded.media.image.core.arrays.ArrayUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.shaded.media.image.system.collections.generic.IItemList;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.shaded.media.image.system.errors.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.media.image.system.errors.InsufficientMemoryException;

public class ByteArrayUtils {
    public static int getMaxAllocation() {
        return maxAllocation;
    }
    /**
     * Cap on a single allocation in bytes; zero or less turns the cap check off.
     */
    private static int maxAllocation;


    /**
     * Allocates a byte array of up to the requested size, retrying with smaller sizes when memory runs out.
     */
    public static byte[] allocate(long bytesCount) {
        if (bytesCount <= 0) {
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
        }

        long parts = bytesCount;
        int coeff = 2;
        byte[] buffer = null;
        while (buffer == null) {
            try {
                if (getMaxAllocation() > 0 && parts > getMaxAllocation()) {
                    throw new InsufficientMemoryException();
                }
                // Sizes beyond the int range cannot be array lengths, so they raise
                // OutOfMemoryError on purpose to enter the same shrinking path as a real failure.
                if (parts > Integer.MAX_VALUE) {
                    throw new OutOfMemoryError();
                }
                return new byte[(int) parts];
            } catch (OutOfMemoryError ooe) {
                // The divisor doubles on each retry: a request of 1000 falls to 500, then 125,
                // then 15, is then raised to 1, and one more failure gives 0 and rethrows. The
                // returned array may be shorter than bytesCount.
                long newParts = parts / coeff;
                if (parts > 1 && newParts == 0) {
                    newParts = 1;
                }
                parts = newParts;
                coeff = coeff << 1;
                if (parts == 0)
                    throw ooe;
            }
        }
        return buffer;
    }

    public static byte[] copySubImage(byte[] src, int srcWidth, int srcHeight, byte[] dst, Rectangle2 rect, boolean copy) {
        int srcR = rect.getRight();
        int srcL = rect.getLeft();
        int srcT = rect.getTop();
        int srcB = rect.getBottom();
        int w = rect.getWidth();
        int h = rect.getHeight();

        byte[] res = dst;
        // When the rectangle covers the whole image and copy is false, src itself is returned and
        // dst is left untouched.
        if ((srcL == 0) && (srcR == srcWidth) && (srcT == 0) && (srcB == srcHeight)) {
            if (copy) {
                ArrayUtils.copy(src, 0, dst, 0, srcWidth * srcHeight);
            } else {
                res = src;
            }
        } else {
            int dstWidth = w;
            if ((srcL == 0) && (srcR == srcWidth)) {
                //full-rows case
                ArrayUtils.copy(src, srcT * srcWidth, dst, 0, dstWidth * h);
            } else {
                // With srcWidth 10, left 2, top 3 and width 4, rows start at src offsets 32 and 42
                // and land at dst offsets 0 and 4, so dst rows have stride w.
                int srcPos = srcT * srcWidth + srcL;
                for (int i = 0; i < h; i++)
                    ArrayUtils.copy(src, srcPos + i * srcWidth, dst, i * dstWidth, dstWidth);
            }
        }
        return res;
    }

    public static boolean canAllocate(long size) {
        boolean result = false;
        IItemList<byte[]> arrays = new ItemList<byte[]>();

        long newSize = size;

        try {
            // Chunks stay within the int array limit: 5,000,000,000 bytes become 2147483646,
            // 2147483646 and 705032708. A size of zero or less skips the loop and returns true.
            while (newSize > 0) {
                long curSize = newSize;
                if (curSize > 2147483646L) {
                    curSize = 2147483646L;
                }
                newSize -= curSize;
                arrays.addItem(new byte[(int) curSize]);
            }
            result = true;
        } catch (OutOfMemoryError ex) {
        } finally {
            // The probe arrays are released whether or not allocation succeeded, so the check does
            // not keep the memory reserved.
            if (!ObjectHelper.referenceEquals(arrays, null)) {
                for (int i = arrays.size() - 1; i >= 0; i--) {
                    arrays.set_Item(i, null);
                }
                arrays = null;
            }
        }
        return result;
    }

}
