/*
 * Turns 8-bit gray into three equal bytes per pixel, either from packed rows in convertRow or from
 * the first plane of planar data in gatherPlanarRows.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.drawing3.Rectangle2;

public class GrayToRgbConverter extends PixelConverter {
    @Override
    protected void convertRow(byte[] srcRow, int srcPtr, int srcIndex, int width, int height, byte[] dstRow, int dstPtr
            , int dstStride) {
        for (int y = 0; y < height; y++) {
            // Each row starts at a multiple of sourceLineSize in the source and of dstStride in
            // the destination, so row padding is skipped.
            int srcPos = srcPtr + y * sourceLineSize;
            int dstPos = y * dstStride + dstPtr;
            for (int x = 0; x < width; x++) {
                // get gray
                byte gray = srcRow[x + srcPos];

                // write gray to 3 channels
                dstRow[dstPos++] = gray; // r
                dstRow[dstPos++] = gray; // g
                dstRow[dstPos++] = gray; // b
            }
        }
    }

    @Override
    protected void gatherPlanarRows(final Rectangle2 srcRect, byte[][] planes, int offset, int channelLen
            , int rowWidth, int rowsToUnpack, byte[] dest, int destInitOffset, int srcStride, int destStride) {
        // Here destStride is the row stride of the plane and srcStride that of the output; reading
        // starts at the rectangle's top row.
        int dataStart = offset + srcRect.getTop() * destStride;
        final int rectEnd = srcRect.getRight();
        final int rectStart = srcRect.getLeft();

        int desIndex = destInitOffset;
        // Only plane 0 is read.
        byte[] gray = planes[0];
        for (int i = 0; i < rowsToUnpack; i++) {
            int destRowIndex = desIndex;
            // Columns run from left up to but not including right, so left 2 and right 5 write 3
            // pixels, which is 9 bytes per row.
            for (int j = rectStart; j < rectEnd; j++) {
                byte v = gray[dataStart + j];
                dest[destRowIndex++] = v; //r
                dest[destRowIndex++] = v; //g
                dest[destRowIndex++] = v; //b
            }

            dataStart += destStride;
            desIndex += srcStride;
        }
    }
}
