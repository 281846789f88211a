/*
 * Allocates arrays under an optional size cap held in a static field shared by all callers,
 * retrying with smaller sizes when the JVM cannot supply the request. It also copies a rectangular
 * region out of a row-major buffer, and probes whether a given number of bytes could be allocated
 * at once. setMaxBytes affects every later allocateBytes and allocateInts call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.DecoyBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;

public class MemoryUtils {
    public static final String CLASS_ID = "fd9cb5ba-5b74-4c6f-93f3-1cce469f26f0";

    /**
     * Zero or a negative value means no cap; only a positive value is compared against requests.
     */
    private static int maxBytes;

    public static int getMaxBytes() {
        return maxBytes;
    }

    public static void setMaxBytes(int value) {
        maxBytes = value;
    }

    /**
     * The returned array can be shorter than count. After each OutOfMemoryError the size is
     * divided by a factor that doubles each time, so for count 100 the sizes tried are 100, 50, 12
     * and 1, and a failure at 1 rethrows the error. Counts above Integer.MAX_VALUE enter the same
     * shrinking path.
     */
    public static byte[] allocateBytes(long count) {
        long tryCount = count;
        int tryFactor = 2;

        byte[] retval = null;

        if (tryCount <= 0)
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");

        while (retval == null) {
            try {
                if (getMaxBytes() > 0 && tryCount > getMaxBytes())
                    throw new OutOfMemoryException();
                if (tryCount > Integer.MAX_VALUE)
                    throw new OutOfMemoryError();

                retval = new byte[(int) tryCount];
            } catch (OutOfMemoryError ex) {
                long reduced = tryCount / tryFactor;
                if (tryCount > 1 && reduced == 0)
                    reduced = 1;
                tryCount = reduced;

                tryFactor <<= 1;

                // give up once the size can no longer be reduced
                if (tryCount == 0) {
                    throw ex;
                }
            }
        }

        return retval;
    }

    /**
     * Shrinks on failure as allocateBytes does, so callers must check the length of the result; a
     * count of zero yields an empty array.
     */
    public static int[] allocateInts(long count) {
        long tryCount = count;
        int tryFactor = 2;

        int[] retval = null;

        while (retval == null) {
            try {
                if (getMaxBytes() > 0 && tryCount > getMaxBytes())
                    throw new OutOfMemoryException();

                retval = new int[(int) tryCount];
            } catch (OutOfMemoryError ex) {
                long reduced = tryCount / tryFactor;
                if (tryCount > 1 && reduced == 0)
                    reduced = 1;
                tryCount = reduced;

                tryFactor <<= 1;

                // give up once the size can no longer be reduced
                if (tryCount == 0) {
                    throw ex;
                }
            }
        }

        return retval;
    }

    /**
     * Copies the region rect from a buffer with width elements per row into tile, packed at
     * tileWidth elements per row. If rect covers the whole buffer and alwaysCopy is false, pixels
     * itself is returned and tile is ignored. Example with width 10 and a 4-by-2 rect at x 2, y 3:
     * the copy moves pixels 32..35 to tile 0..3 and pixels 42..45 to tile 4..7.
     */
    public static byte[] copyRectangle(byte[] pixels, int width, int height, byte[] tile, Rectangle2 rect, boolean alwaysCopy) {
        int xEnd = rect.right();
        int x = rect.left();
        int y = rect.top();
        int yEnd = rect.bottom();
        int tileWidth = rect.width();
        int tileHeight = rect.height();
        if (x == 0 && y == 0 && xEnd == width && yEnd == height) {
            if (alwaysCopy) {
                ArrayAllocator.copy(pixels, 0, tile, 0, width * height);
            } else {
                tile = pixels;
            }
        } else if (x == 0 && xEnd == width) {
            ArrayAllocator.copy(pixels, y * width, tile, 0, tileWidth * tileHeight);
        } else {
            int pos = 0;
            int pix = x + y * width;
            for (int q = 0; q < tileHeight; q++) {
                ArrayAllocator.copy(pixels, pix + (q * width), tile, pos + (q * tileWidth), tileWidth);
            }
        }

        return tile;
    }

    /**
     * Allocates chunks of at most Integer.MAX_VALUE - 1 bytes until size is covered, so 5000000000
     * takes 2147483646, 2147483646 and 705032708. It returns false on OutOfMemoryError and true
     * when size is zero or less. The finally block clears the chunks so they can be collected.
     */
    public static boolean canAllocate(long size) {
        ActiveBlock blocks = new DecoyBlock<byte[]>();
        boolean ret = false;
        try {
            while (size > 0) {
                long part = size;
                if (part > Integer.MAX_VALUE - 1) {
                    part = Integer.MAX_VALUE - 1;
                }
                size -= part;
                blocks.addItem(new byte[(int) part]);
            }
            ret = true;
        } catch (OutOfMemoryError exp) {
            // not enough memory: report false
        } finally {
            if (!ObjectUtils.referenceEquals(blocks, null)) {
                for (int i = blocks.size() - 1; i >= 0; i--) {
                    blocks.set_Item(i, null);
                }
                blocks = null;
            }
        }

        return ret;
    }
}
