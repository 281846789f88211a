/*
 * Fills each target pixel with the source pixel under its centre, one incoming source rectangle at
 * a time. process uses alignRectangle to find the target area the rectangle covers. It then copies
 * the chosen pixels into a scratch grid block by block and hands each block, with its target
 * region, to the downstream processor. Source pixels are read only from the array passed in, so
 * each target centre must map into that rectangle.
 */
package com.belvovio.viewer.internal.resize;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.memory.AllocatedBlock;
import com.belvovio.viewer.internal.c.a.ps.internal.memory.AllocatorFactory;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;

/**
 * Nearest-neighbour resampling filter.
 */
public class ArcTo extends ResampleFilterKernel {

    public ArcTo(
        int sourceWidth, int sourceHeight, int targetWidth, int targetHeight,
        PixelProcessor processor,
        MemoryScope memoryScope) {

        super(sourceWidth, sourceHeight, targetWidth, targetHeight, processor, memoryScope);
    }

    @Override
    public void process(
        Rectangle2 pixelsRectangle, int[] pixels,
        Point2 start, Point2 end) {

        // Only target pixels whose centres map back into this source rectangle are produced. An
        // empty result means the rectangle holds no target pixel centre, and nothing is emitted.
        Rectangle2 area = alignRectangle(pixelsRectangle);
        if (area.getWidth() <= 0 || area.getHeight() <= 0) {
            return;
        }

        double fx = getInverseScaleX();
        double fy = getInverseScaleY();

        int areaLeft = area.getLeft();
        int areaTop = area.getTop();

        // The block size for each pass comes from this grid's width and height, and its array is
        // reused as the output buffer on every pass.
        AllocatedBlock grid = AllocatorFactory.getAllocator(0).allocate(int.class, area.getWidth(), area.getHeight());
        int length = area.getWidth() * area.getHeight();
        int cursor = 0, col = 0, row = 0;

        int totalWidth = pixelsRectangle.getWidth();
        int columnCount = grid.getWidth(),
            rowCount = grid.getHeight();

        PixelProcessor processor = getProcessor();

        while (cursor < length) {
            // Don't overflow
            int width = areaLeft + col + columnCount;
            if (width > area.getRight()) {
                columnCount -= (width - area.getRight());
            }

            int height = areaTop + row + rowCount;
            if (height > area.getBottom()) {
                rowCount -= (height - area.getBottom());
            }

            int[] data = (int[]) grid.getArray();
            for (int y = 0; y < rowCount; y++) {
                for (int x = 0; x < columnCount; x++) {
                    // The target pixel centre times the inverse scale gives a source coordinate,
                    // made local by subtracting the rectangle's origin; e.g. with inverse scale
                    // 0.5, target column 4 gives 4.5 * 0.5 = 2.25, which is source column 2.
                    int sourceX = TypeHelper.castToInt((x + areaLeft + col + 0.5) * fx) - pixelsRectangle.getLeft();
                    int sourceY = TypeHelper.castToInt((y + areaTop + row + 0.5) * fy) - pixelsRectangle.getTop();
                    // Rows of the incoming pixels array are totalWidth apart, while the block is
                    // packed with a stride of columnCount to match the region handed on.
                    data[x + y * columnCount] = pixels[sourceX + sourceY * totalWidth];
                }
            }

            // Process region
            Rectangle2 region = new Rectangle2(areaLeft + col, areaTop + row, columnCount, rowCount);
            processor.process(region, data, region.toPoint(), new Point2(region.getRight(), region.getBottom()));

            cursor += columnCount * rowCount;

            // A multi-row block moves down by its height. A single-row block moves right and wraps
            // to the next row at the area's right edge, restoring the full grid width that the
            // edge clamp may have cut.
            if (rowCount > 1) {
                // Next block
                row += rowCount;
            } else {
                col += columnCount;
                if (col >= area.getWidth()) {
                    col = 0;
                    row++;
                    columnCount = grid.getWidth();
                }
            }
        }

        // Release unused memory
        getMemoryScope().releaseUnusedMemory();
    }
}
