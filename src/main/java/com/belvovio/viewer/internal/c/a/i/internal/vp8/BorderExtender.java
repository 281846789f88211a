/*
 * Builds a bl-by-bt block of pixels in an output array for a block that may lie partly or wholly
 * outside a frame. Pixels inside the frame are copied row by row from the image buffer, and
 * positions outside it repeat the nearest edge row or column. The class has no state and only a
 * private constructor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vp8;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.mathutil.MathArrays;

/// Contains routines which extend the borders of a block that reaches
/// outside of frame boundaries.
public final class BorderExtender {
    public static void prepareFrame(ByteBuffer2 image, int width, int height, int xBorder) {
    }

    /**
     * ex, ey are the block's top-left corner in frame coordinates, bx, by the frame size, and bl,
     * bt the block width and height. srcOffset must address that corner in image even when it lies
     * outside the frame.
     */
    static void extendBorder(byte[] output, int srcOffset, ByteBuffer2 image, int dstStride, int srcStride, int bl, int bt, int ex, int ey, int bx, int by) {
        // A block wholly outside the frame on one side is slid back until one column overlaps, and
        // srcOffset moves with it. For example, bx=100, ex=105 gives srcOffset-=6 and ex=99, while
        // bl=16, ex=-20 gives ex=-15.
        if (ex >= bx) {
            srcOffset += (bx - 1 - ex);
            ex = bx - 1;
        }
        else if (ex <= -bl) {
            srcOffset += (1 - bl - ex);
            ex = 1 - bl;
        }

        // After this vertical clamp, at least one row and one column overlap any frame of size 1
        // or more, so there is always a source row.
        if (ey >= by) {
            srcOffset += ((by - 1 - ey) * srcStride);
            ey = by - 1;
        }
        else if (ey <= -bt) {
            srcOffset += ((1 - bt - ey) * srcStride);
            ey = 1 - bt;
        }

        // grab the bounds of source and target
        int topBorder = MathArrays.max(0, -ey);
        // Bounds of the in-frame area, relative to the block. For example, bl=bt=16, ex=-3, ey=10,
        // bx=by=20 gives top 0, left 3, bottom 10, right 16.
        int leftBorder = MathArrays.max(0, -ex);
        int bottomBorder = MathArrays.min(bt, by - ey);
        int rightBorder = MathArrays.min(bl, bx - ex);

        // extend top borders
        int srcPixel = srcOffset + (topBorder * srcStride + leftBorder);
        int dstPixel = leftBorder;
        int linesize = rightBorder - leftBorder;
        int y;
        // srcPixel is not advanced here, so the first in-frame row is repeated into each row above
        // the frame.
        for (y = 0; y < topBorder; ++y) {
            ByteBufferView.copyToArray(image, srcPixel, output, dstPixel, linesize);
            dstPixel += dstStride;
        }

        // copy rows inside the frame
        for (; y < bottomBorder; ++y) {
            ByteBufferView.copyToArray(image, srcPixel, output, dstPixel, linesize);
            srcPixel += srcStride;
            dstPixel += dstStride;
        }

        // extend bottom borders
        srcPixel -= srcStride;
        // srcPixel was stepped back to the last in-frame row, which fills the remaining rows down
        // to bt-1.
        for (; y < bt; ++y) {
            ByteBufferView.copyToArray(image, srcPixel, output, dstPixel, linesize);
            dstPixel += dstStride;
        }

        // extend left and right
        dstPixel -= bt * dstStride + leftBorder;
        // dstPixel is back at row 0, column 0. Gaps copy the pixel at leftBorder or rightBorder-1,
        // so corners repeat the nearest in-frame pixel.
        while (bt-- != 0) {
            int x;
            for (x = 0; x < leftBorder; ++x) {
                output[dstPixel + x] = output[dstPixel + leftBorder];
            }
            for (x = rightBorder; x < bl; ++x) {
                output[dstPixel + x] = output[dstPixel + rightBorder - 1];
            }
            dstPixel += dstStride;
        }
    }

    private BorderExtender() {
    }
}
