/*
 * Swaps the first and third byte of each three-byte pixel, so a packed B,G,R layout comes out as
 * R,G,B and the reverse. It also builds packed three-byte pixels from three separate byte planes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.drawing3.Rectangle2;

public class BgrConverter extends PixelConverter {

    @Override
    protected void convertRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        int srcSize = sourceLineSize;
        // Source rows start sourceLineSize bytes apart and output rows dstStride bytes apart, so
        // each side keeps its own row padding; with sourceLineSize 12, row 2 starts at srcOffset +
        // 24.
        for (int row = 0; row < height; row++) {
            int srcPos = srcOffset + (srcSize * row);
            int dstPos = (row * dstStride) + dstOffset;

            for (int col = 0; col < width; col++) {
                byte b = src[srcPos++];
                byte g = src[srcPos++];
                byte r = src[srcPos++];
                dst[dstPos++] = r;
                dst[dstPos++] = g;
                dst[dstPos++] = b;
            }
        }
    }

    @Override
    protected void gatherPlanarRows(Rectangle2 rows, byte[][] src, int srcOffset, int planeIdx, int planeCount,
                                    int width, byte[] dst, int dstOffset, int dstStride, int srcStride) {
        // All three planes share one index space: top * srcStride picks the row and adding the
        // column picks the pixel, so one index reads the same pixel from each plane.
        int srcLine = srcOffset + rows.getTop() * srcStride;
        int dstLine = dstOffset;
        int left = rows.getLeft();
        int right = rows.getRight();
        // Interleave the three planes in reverse plane order
        for (int row = 0; row < width; row++) {
            int dstPos = dstLine;
            for (int col = left; col < right; col++) {
                int pixelIdx = srcLine + col;
                dst[dstPos++] = src[2][pixelIdx];
                dst[dstPos++] = src[1][pixelIdx];
                dst[dstPos++] = src[0][pixelIdx];
            }
            srcLine += srcStride;
            dstLine += dstStride;
        }
    }
}
