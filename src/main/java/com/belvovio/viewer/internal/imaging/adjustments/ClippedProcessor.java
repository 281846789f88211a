/*
 * Lets a PixelConverter act as a PixelProcessor, optionally restricting its work to a clip
 * rectangle. When a non-empty clip rectangle is strictly smaller than the incoming tile in both
 * width and height, process copies the overlapping region into its own buffer, converts that
 * buffer and copies the result back into the tile. Otherwise it converts the whole tile in place.
 * An OutOfMemoryError anywhere on the clipped path falls back to converting the whole tile.
 */
package com.belvovio.viewer.internal.imaging.adjustments;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.imaging.pixels2.ArgbPixelUtils;

public class ClippedProcessor implements PixelProcessor {
    private final PixelConverter converter;
    /**
     * The one-argument constructor leaves this at its default value; process clips only when it is
     * non-empty.
     */
    private final Rectangle2 clipBounds = new Rectangle2();

    public ClippedProcessor(PixelConverter converterIn, Rectangle2 clipBoundsIn) {
        this.converter = converterIn;
        clipBoundsIn.copyTo(this.clipBounds);
    }

    public ClippedProcessor(PixelConverter converter) {
        this.converter = converter;
    }

    @Override
    public final void process(Rectangle2 rectangle, int[] pixels, Point2 point1, Point2 point2) {
        // Both size checks are strict: a 100x50 clip against a 200x50 tile fails the height test,
        // so the whole tile is converted.
        if (!this.clipBounds.isEmpty() &&
                this.clipBounds.getWidth() < rectangle.getWidth() &&
                this.clipBounds.getHeight() < rectangle.getHeight()) {
            try {
                Rectangle2 rectangle2 = Rectangle2.intersect(rectangle, this.clipBounds);
                int[] pixels2 = new int[this.clipBounds.getWidth() * this.clipBounds.getHeight()];
                ArgbPixelUtils.copyRegionTo(pixels, rectangle, pixels2, rectangle2);
                // The converter gets the corners of the intersection rather than the caller's
                // point1 and point2, so its coordinates match the smaller buffer.
                Point2 point12 = new Point2(rectangle2.getLeft(), rectangle2.getTop());
                Point2 point22 = new Point2(rectangle2.getRight(), rectangle2.getBottom());
                this.converter.transformRegion(rectangle2, pixels2, point12, point22);
                ArgbPixelUtils.copyPixels(pixels, rectangle, pixels2, rectangle2);
            } catch (OutOfMemoryError e) {
                this.converter.transformRegion(rectangle, pixels, point1, point2);
            }
        } else {
            this.converter.transformRegion(rectangle, pixels, point1, point2);
        }
    }
}
