/*
 * Resizes a block of 64-bit pixels by nearest-neighbour sampling, passing the resized pixels in
 * tiles to the 64-bit processor from getSource(). process64 maps the source rectangle to
 * destination space and picks, for each destination pixel centre, the source pixel that contains
 * it. It packs each tile row by row, hands it on with its bounds, and flushes the pixel cache once
 * the whole destination rectangle is covered. The 32-bit entry point only throws.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filter;

import com.belvovio.viewer.internal.drawing3.LongProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.memory2.Allocation;
import com.belvovio.viewer.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.memory2.MemoryManager;

public class LongResampler extends ResizeTransform implements LongProcessor {
    public LongResampler(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, LongProcessor inner,
                         MemoryManager allocator) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, inner, allocator);
    }

    @Override
    public void process(Rectangle2 sourceRectangle, int[] sourcePixels, Point2 destinationPoint,
                        Point2 destinationLimit) {
        // Only 64-bit input is handled here.
        throw new NotSupportedException();
    }

    @Override
    public final void process64(Rectangle2 sourceRectangle, long[] sourcePixels, Point2 destinationPoint,
                                Point2 destinationLimit) {
        Rectangle2 transformedRectangle = toDestinationRect(sourceRectangle);
        // There is nothing to emit for an empty destination rectangle, and the cache is not
        // flushed in that case.
        if (transformedRectangle.getWidth() <= 0) {
            return;
        }
        if (transformedRectangle.getHeight() <= 0) {
            return;
        }

        double factorX = this.getInvScaleX();
        // releaseResources() provides the vertical factor, used for sy the way getInvScaleX() is
        // used for sx.
        double factorY = this.releaseResources();

        int left = transformedRectangle.getLeft();
        int top = transformedRectangle.getTop();
        Allocation chunk = AllocatorFactory.getSharedAllocator(0).createAllocation(long.class,
                transformedRectangle.getWidth(), transformedRectangle.getHeight());
        int done = 0;
        int total = transformedRectangle.getWidth() * transformedRectangle.getHeight();
        // The row stride of sourcePixels is the incoming rectangle's width.
        int transformedScanline = sourceRectangle.getWidth();
        int maxWidth = chunk.getWidth();
        int maxHeight = chunk.getHeight();
        int currentX = 0;
        int currentY = 0;

        LongProcessor inner = (LongProcessor) this.getSource();

        while (done < total) {
            // Shrink the tile where it would pass the right or bottom edge; with left 0, right 10,
            // currentX 6 and a tile width of 8, the width left is 4.
            if (left + currentX + maxWidth > transformedRectangle.getRight()) {
                maxWidth -= (left + currentX + maxWidth) - transformedRectangle.getRight();
            }
            if (top + currentY + maxHeight > transformedRectangle.getBottom()) {
                maxHeight -= (top + currentY + maxHeight) - transformedRectangle.getBottom();
            }

            int pos = 0;

            long[] whatEver = (long[]) chunk.getArray();
            for (int y = 0; y < maxHeight; y++) {
                for (int x = 0; x < maxWidth; x++) {
                    // At an inverse scale of 0.5, destination x 5 samples floor(0.5 * 5.5) = 2.
                    int sx = (int) Math.floor(factorX * (x + left + currentX + 0.5));
                    int sy = (int) Math.floor(factorY * (y + top + currentY + 0.5));
                    // Subtracting the rectangle's left and top turns absolute source coordinates
                    // into array indices.
                    whatEver[pos + x] = sourcePixels[sx - sourceRectangle.getLeft()
                            + (sy - sourceRectangle.getTop()) * transformedScanline];
                }
                // Rows inside the chunk are spaced by the tile width.
                pos += maxWidth;
            }
            Rectangle2 bounds = new Rectangle2(left + currentX, top + currentY, maxWidth, maxHeight);
            inner.process64(bounds, whatEver, bounds.getLocation(),
                    new Point2(bounds.getRight(), bounds.getBottom()));
            done += maxWidth * maxHeight;
            // Multi-row tiles advance down in bands, while single-row tiles walk along the row and
            // wrap at its end with the tile width reset; done counts pixels, so the loop ends once
            // width * height have been emitted.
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
