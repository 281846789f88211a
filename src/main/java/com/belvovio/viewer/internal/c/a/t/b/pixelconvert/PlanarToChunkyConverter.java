/*
 * Interleaves planar samples into chunky pixels: for each row and column of the region, one byte
 * from each plane is appended to the destination in plane order.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.drawing10.IntRectangle;

public class PlanarToChunkyConverter extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] source, int sourceOffset, int sourceBitOffset, int width, int height,
            byte[] destination, int destinationOffset, int destinationLineSize) {
    }

    @Override
    protected void convertPlanarBlock(IntRectangle region, byte[][] sourceArray, int sourceOffset, int sourceBitOffset,
            int width, int height, byte[] destination, int destinationOffset, int destinationLineSize,
            int sourceLineSize) {
        int destinationIndex = 0;
        int numberOfPlanes = this.sourceFormat.getPlaneCount();
        // Output starts at destination index 0 and rows follow back to back, so three planes over
        // a region 4 wide give 12 bytes per row.
        for (int i = region.getTop(); i < region.getBottom(); i++) {
            int sourceIndex = i * sourceLineSize;
            for (int j = region.getLeft(); j < region.getRight(); j++) {
                for (int plane = 0; plane < numberOfPlanes; plane++) {
                    destination[destinationIndex++] = sourceArray[plane][sourceIndex + j];
                }
            }
        }
    }
}
