/*
 * Accumulates rectangular blocks of 32-bit pixels into one row-major int[] covering a fixed target
 * rectangle. writePixels shifts each incoming rectangle by the stored offset, adopts the caller's
 * array outright when the rectangles then match, and otherwise copies only the overlapping rows
 * into a buffer that is allocated on the first overlapping write and reused by later writes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.shaded.lib.imaging.errors.DataLengthException;

/**
 * Writes pixels into int[] array.
 */
public class IntPixelProcessor implements PixelSink {
    private Rectangle2 bounds;
    private final Point2 offset;
    /**
     * Stays null until a write overlaps the bounds; its row stride is the bounds width.
     */
    private int[] pixels;

    /**
     * Initializes new instance of IntPixelProcessor with specified bounds
     */
    public IntPixelProcessor(Rectangle2 bounds) {
        this.bounds = new Rectangle2();
        bounds.copyTo(this.bounds);
        this.offset = new Point2();
    }

    public IntPixelProcessor(Rectangle2 bounds, Point2 offset) {
        this.bounds = new Rectangle2();
        bounds.copyTo(this.bounds);
        this.offset = offset.copy();
    }

    public final Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Collected pixels
     */
    public int[] getPixels() {
        return pixels;
    }

    /**
     * Writes a pixels to self instance of pixel sink.
     */
    @Override
    public void writePixels(Rectangle2 bounds, int[] pixels, Point2 pixelsStartPoint, Point2 destOffset) {
        // The passed rectangle itself is moved, so the caller sees the shifted coordinates
        // afterwards.
        bounds.setX(bounds.getX() + offset.getX());
        bounds.setY(bounds.getY() + offset.getY());
        if (bounds.equals(this.bounds)) {
            this.pixels = pixels;
            return;
        }
        Rectangle2 intersection = Rectangle2.intersect(this.bounds, bounds);
        int height = intersection.getHeight();
        int width = intersection.getWidth();
        // Writes that fall outside the bounds return here, before any allocation.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (this.pixels == null) {
            try {
                // The product is formed in long so width * height itself does not wrap in int
                // before the exact conversion.
                this.pixels = new int[Math.toIntExact(
                        (long) this.bounds.getWidth() * this.bounds.getHeight())];
            } catch (OutOfMemoryError | ArithmeticException e) {
                throw new DataLengthException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
            }
        }

        int sourceIndex = (intersection.getTop() - bounds.getTop()) * bounds.getWidth();
        int destIndex = (intersection.getTop() - this.bounds.getTop()) * this.bounds.getWidth();
        // When the left and right edges match, rows are contiguous in both arrays with equal
        // strides, so one copy of width * height values is enough.
        if (bounds.getLeft() == this.bounds.getLeft() && bounds.getRight() == this.bounds.getRight()) {
            System.arraycopy(pixels, sourceIndex, this.pixels, destIndex, width * height);
            return;
        }
        // Example: bounds at left 0, top 0, width 10 and a 4 x 2 block at left 2, top 3 give
        // destIndex 3 * 10 + 2 = 32, so its two rows land at 32 and 42.
        sourceIndex += (intersection.getLeft() - bounds.getLeft());
        destIndex += (intersection.getLeft() - this.bounds.getLeft());
        int sourceStride = bounds.getWidth(), destStride = this.bounds.getWidth();
        for (int y = 0; y < height; y++) {
            System.arraycopy(pixels, sourceIndex, this.pixels, destIndex, width);
            sourceIndex += sourceStride;
            destIndex += destStride;
        }
    }

}
