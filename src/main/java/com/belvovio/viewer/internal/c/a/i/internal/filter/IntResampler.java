/*
 * Resizes a block of 32-bit pixels by nearest-neighbour sampling and pushes the result, tile by
 * tile, to the processor returned by getSource(). process maps the incoming rectangle to its
 * destination rectangle. It fills a tile from the shared allocator by looking up, for each
 * destination pixel centre, the source pixel that centre falls in, and forwards each tile with its
 * bounds. Once the whole destination rectangle is covered, the pixel cache is flushed.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filter;

import com.belvovio.viewer.internal.drawing3.ChartRootContext;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.memory2.Allocation;
import com.belvovio.viewer.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.memory2.MemoryManager;

public class IntResampler extends ResizeTransform {
    public IntResampler(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, ChartRootContext inner,
                        MemoryManager allocator) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, inner, allocator);
    }

    @Override
    public void process(Rectangle2 sourceRectangle, int[] sourcePixels, Point2 destinationPoint,
                        Point2 destinationLimit) {
        Rectangle2 transformedRectangle = toDestinationRect(sourceRectangle);
        // An incoming rectangle that maps to no destination pixels produces no output and also
        // skips the flush at the end.
        if (transformedRectangle.getWidth() <= 0) {
            return;
        }
        if (transformedRectangle.getHeight() <= 0) {
            return;
        }

        double factorX = this.getInvScaleX();
        // The vertical factor comes from releaseResources() and is applied to y exactly as
        // getInvScaleX() is applied to x.
        double factorY = this.releaseResources();

        int left = transformedRectangle.getLeft();
        int top = transformedRectangle.getTop();
        // Tile size comes from the allocation, not from the request; the loop below covers the
        // destination rectangle in pieces of that size.
        Allocation chunk = AllocatorFactory.getSharedAllocator(0).createAllocation(int.class,
                transformedRectangle.getWidth(), transformedRectangle.getHeight());
        int done = 0;
        int total = transformedRectangle.getWidth() * transformedRectangle.getHeight();
        // Source rows are spaced by the width of sourceRectangle, so sourcePixels is read as that
        // rectangle in row-major order.
        int transformedScanline = sourceRectangle.getWidth();
        int maxWidth = chunk.getWidth();
        int maxHeight = chunk.getHeight();
        int currentX = 0;
        int currentY = 0;

        int[] whatEver = null;

        ChartRootContext inner = this.getSource();

        while (done < total) {
            // Clip the tile at the right and bottom edges; with left 0, right 10, currentX 8 and a
            // tile width of 4, maxWidth drops by 2 to 2.
            if (left + currentX + maxWidth > transformedRectangle.getRight()) {
                maxWidth -= (left + currentX + maxWidth) - transformedRectangle.getRight();
            }
            if (top + currentY + maxHeight > transformedRectangle.getBottom()) {
                maxHeight -= (top + currentY + maxHeight) - transformedRectangle.getBottom();
            }

            whatEver = (int[]) chunk.getArray();
            int pos = 0;
            for (int y = 0; y < maxHeight; y++) {
                for (int x = 0; x < maxWidth; x++) {
                    int sx = (int) Math.floor(factorX * (x + left + currentX + 0.5));
                    int sy = (int) Math.floor(factorY * (y + top + currentY + 0.5));
                    // Source coordinates are absolute, so the rectangle's left and top are
                    // subtracted to index into sourcePixels.
                    whatEver[pos + x] = sourcePixels[sx - sourceRectangle.getLeft()
                            + (sy - sourceRectangle.getTop()) * transformedScanline];
                }
                // Rows inside the chunk are spaced by the tile width, not by the destination
                // width.
                pos += maxWidth;
            }
            Rectangle2 bounds = new Rectangle2(left + currentX, top + currentY, maxWidth, maxHeight);
            inner.process(bounds, whatEver, bounds.getLocation(),
                    new Point2(bounds.getRight(), bounds.getBottom()));
            done += maxWidth * maxHeight;
            // Tiles taller than one row step downward at the same x. Single-row tiles step across
            // and wrap to the next row, restoring the tile width that the right-edge clip reduced.
            // With a 10x5 destination and a 10x2 tile, bands cover rows 0-1 and 2-3, then row 4 is
            // clipped to height 1, and done reaches 50.
            if (maxHeight > 1) {
                currentY += maxHeight;
            } else {
                currentX += maxWidth;
                if (currentX >= transformedRectangle.getWidth()) {
                    currentX = 0;
                    currentY = currentY + 1;
                    maxWidth = chunk.getWidth();
                }
            }
        }
        this.getPixelCache().flush();
    }
}
