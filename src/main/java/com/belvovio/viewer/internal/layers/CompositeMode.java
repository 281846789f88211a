/*
 * Records the arguments of the last process call so callers can read them back through the
 * getters.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;

public class CompositeMode implements PixelProcessor {
    private int[] pixels;
    /**
     * The bounds and both points are fixed instances that each process call overwrites, so the
     * getters return objects that change with later calls.
     */
    private final Rectangle2 bounds = new Rectangle2();
    private final Point2 startPoint = new Point2();
    private final Point2 endPoint = new Point2();

    public final int[] getPixels() {
        return pixels;
    }

    public final Rectangle2 getBounds() {
        return bounds;
    }

    private void copyRect(Rectangle2 bounds) {
        bounds.copyTo(this.bounds);
    }

    public final Point2 getStartPoint() {
        return startPoint;
    }

    public final Point2 getEndPoint() {
        return endPoint;
    }

    @Override
    public final void process(Rectangle2 rect, int[] pixels, Point2 startPoint, Point2 endPoint) {
        // The array reference itself is kept, not a copy.
        this.pixels = pixels;
        copyRect(rect);
        startPoint.copyTo(this.startPoint);
        endPoint.copyTo(this.endPoint);
    }
}
