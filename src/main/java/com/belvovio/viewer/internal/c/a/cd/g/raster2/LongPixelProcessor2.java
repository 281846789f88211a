/*
 * Collects 64-bit pixel blocks into one row-major long[] covering the rectangle given at
 * construction, while the 32-bit overload always throws NotSupportedException2. An incoming
 * rectangle equal to the bounds makes its array the result directly; any other rectangle has its
 * overlap copied row by row into a buffer allocated on the first overlapping write. Unlike
 * IntPixelProcessor, incoming rectangles are neither shifted nor modified.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.shaded.lib.imaging.errors.DataLengthException;

public class LongPixelProcessor2 implements LongPixelSink {
    private Rectangle2 bounds;

    public LongPixelProcessor2(Rectangle2 bounds) {
        this.bounds = new Rectangle2();
        bounds.copyTo(this.bounds);
    }

    public Rectangle2 getBounds() {
        return this.bounds;
    }

    /**
     * Null until a write overlaps the bounds; an exact match replaces it with the caller's array,
     * discarding anything copied before.
     */
    private long[] pixels;

    public long[] getPixels() {
        return this.pixels;
    }

    @Override
    public void writePixels(Rectangle2 bounds, int[] pixels, Point2 pixelsStartPoint, Point2 pointLocation) {
        throw new NotSupportedException2(
                Strings.concat(new String[] { "The processor ", DelegateUtils.getTypeInfo(this).getName(),
                        " doesn't work with 32-bit data." }));
    }

    @Override
    public void writePixels(Rectangle2 bounds, long[] pixels, Point2 pixelsStartPoint, Point2 pointLocation) {
        final Rectangle2 imageBounds = this.bounds;
        if (bounds.equals(imageBounds)) {
            this.pixels = pixels;
            return;
        }
        Rectangle2 intersection = Rectangle2.intersect(imageBounds, bounds);
        int height = intersection.getHeight();
        int width = intersection.getWidth();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (this.pixels == null) {
            try {
                // The product is formed in long so width * height itself does not wrap in int
                // before the exact conversion.
                this.pixels = new long[Math.toIntExact(
                        (long) imageBounds.getWidth() * imageBounds.getHeight())];
            } catch (OutOfMemoryError | ArithmeticException e) {
                // Raised both when the bounds area exceeds Integer.MAX_VALUE elements and when the
                // JVM cannot allocate the array.
                throw new DataLengthException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
            }
        }

        int sourceIndex = (intersection.getTop() - bounds.getTop()) * bounds.getWidth();
        int destIndex = (intersection.getTop() - imageBounds.getTop()) * imageBounds.getWidth();
        // Example of the full-width path: bounds 8 wide and 6 high at top 0 and a block with the
        // same left and right edges at top 2, height 3, give destIndex 2 * 8 = 16 and a single
        // copy of 24 values.
        if (bounds.getLeft() == imageBounds.getLeft() && bounds.getRight() == imageBounds.getRight()) {
            System.arraycopy(pixels, sourceIndex, this.pixels, destIndex, width * height);
            return;
        }
        sourceIndex += (intersection.getLeft() - bounds.getLeft());
        destIndex += (intersection.getLeft() - imageBounds.getLeft());
        int sourceStride = bounds.getWidth(), destStride = imageBounds.getWidth();
        for (int y = 0; y < height; y++) {
            System.arraycopy(pixels, sourceIndex, this.pixels, destIndex, width);
            sourceIndex += sourceStride;
            destIndex += destStride;
        }
    }
}
