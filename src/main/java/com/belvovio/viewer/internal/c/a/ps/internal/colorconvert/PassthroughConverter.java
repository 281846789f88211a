package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.drawing7.Rectangle2;

/**
 * Pass-through color converter.
 */
public class PassthroughConverter extends ColorConverterBase {
    /**
     * Converts the bitmap line from the source pixel format to the destination pixel format.
     *
     * @param src          The source byte array.
     * @param srcOffset    The starting offset in the <paramref name="src"/> byte array.
     * @param x            The x.
     * @param width        The width.
     * @param height       The height.
     * @param dst          The destination byte array.
     * @param dstOffset    The starting offset in the <paramref name="dst"/> byte array.
     * @param blockCount   The easy block size.
     */
    @Override
    protected void convertLine(byte[] src, int srcOffset, int x, int width, int height, byte[] dst, int dstOffset, int blockCount) {
        // Copies blockCount * height contiguous bytes. This only matches the rectangle if source
        // rows are blockCount bytes apart.
        System.arraycopy(src, srcOffset, dst, dstOffset, blockCount * height);
    }

    /**
     * Interleaves the planes pixel by pixel for the rectangle, top to bottom. Output rows are
     * packed with no padding between them.
     */
    @Override
    protected void convertPlanarLine(Rectangle2 rect, byte[][] src, int srcOffset, int x, int width, int height, byte[] dst, int dstOffset, int blockCount, int stride) {
        int offset = dstOffset;
        int components = this.srcFormat.getChannelsCount();

        int topLimit = rect.getBottom();
        int leftLimit = rect.getRight();

        for (int y = rect.getTop(); y < topLimit; y++) {
            int currentBlockY = y * stride;

            for (int x2 = rect.getLeft(); x2 < leftLimit; x2++) {
                for (int i = 0; i < components; i++) {
                    dst[offset++] = src[i][currentBlockY + x2];
                }
            }
        }
    }
}
