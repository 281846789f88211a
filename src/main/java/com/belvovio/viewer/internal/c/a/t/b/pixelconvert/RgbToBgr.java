/*
 * Reverses the byte order of 3-byte pixels, writing the third source byte first. convertBlock
 * reads interleaved rows; convertPlanarBlock reads three separate planes and interleaves them,
 * plane 2 first.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.drawing10.IntRectangle;

public class RgbToBgr extends ColorConverter2 {

    @Override
    protected void convertBlock(byte[] source, int offset, int x, int width, int height, byte[] destination, int destOffset, int destSize) {
        int sourceStride = this.sourceLineSize;
        for (int c = 0; c < height; c++) {
            //Find start offset of current row
            int offsetLine = offset + sourceStride * c;
            int doff = (c * destSize) + destOffset;
            // xoff walks the row with no gap between pixels, so source pixels must be packed at
            // exactly three bytes each.
            int xoff = offsetLine;
            for (int i = 0; i < width; i++) {
                byte r = source[xoff++];
                byte g = source[xoff++];
                byte b = source[xoff++];

                destination[doff++] = b;
                destination[doff++] = g;
                destination[doff++] = r;
            }
        }
    }

    @Override
    protected void convertPlanarBlock(IntRectangle targetBounds, byte[][] source, int planeOffset, int targetOffset, int targetStride, int height, byte[] destination, int destOffset, int destSize, int sourceStride) {
        int tyoff = planeOffset;
        int tdoff = destOffset;

        for (int c = 0; c < height; c++) {
            int tdoff2 = tdoff;
            // Columns run from the left edge of targetBounds up to, but excluding, its right edge,
            // and index each plane relative to the current row start tyoff.
            for (int i = targetBounds.getLeft(); i < targetBounds.getRight(); i++) {
                destination[tdoff2++] = source[2][tyoff + i];
                destination[tdoff2++] = source[1][tyoff + i];
                destination[tdoff2++] = source[0][tyoff + i];
            }
            // Source rows advance by sourceStride and output rows by destSize, independent of the
            // column count.
            tyoff += sourceStride;
            tdoff += destSize;
        }
    }
}
