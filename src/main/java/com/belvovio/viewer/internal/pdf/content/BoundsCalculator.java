/*
 * Collects an axis-aligned bounding box around points, with each point widened by a line width on
 * every side. The include methods except includeAllPoints first pass points through the transform
 * of the drawing context's current state. expandBounds alone updates the four shared extremes, and
 * getBounds reads them at any time. Calls simply accumulate, and nothing resets the extremes, so
 * one instance measures one drawing.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;

public class BoundsCalculator {
    private final DrawingContext page;
    /**
     * The minimums start at the largest float so the first point always replaces them.
     */
    private float minX = Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    /**
     * The maximums use -Float.MAX_VALUE, not Float.MIN_VALUE, which is the smallest positive float
     * and would wrongly clamp negative coordinates.
     */
    private float maxX = -Float.MAX_VALUE;
    private float maxY = -Float.MAX_VALUE;

    public BoundsCalculator(final DrawingContext page) {
        this.page = page;
    }

    public void includePoint(final PointF2 point, final float lineWidth) {
        // transformPoints takes an array, so the single point is wrapped and the mapped result is
        // read back from element 0.
        final PointF2[] points = new PointF2[]{point};
        page.getCurrentState().getTransform().transformPoints(points);
        expandBounds(points[0], lineWidth);
    }

    public void includePoints(final PointF2[] points, final float lineWidth) {
        page.getCurrentState().getTransform().transformPoints(points);

        for (int index = 0; index < points.length; index++) {
            expandBounds(points[index], lineWidth);
        }
    }

    public void includePointGroups(final PointF2[][] pointGroups, final float lineWidth) {
        for (int index = 0; index < pointGroups.length; index++) {
            includePoints(pointGroups[index], lineWidth);
        }
    }

    // no transform
    public void includeAllPoints(final PointF2[] points, final float lineWidth) {
        for (int index = 0; index < points.length; index++) {
            expandBounds(points[index], lineWidth);
        }
    }

    /**
     * Each point grows the box by lineWidth on all four sides; for example, point (10, 20) with
     * width 2 covers x 8..12 and y 18..22.
     */
    private void expandBounds(final PointF2 point, final float lineWidth) {
        minX = Math.min(minX, point.getX() - lineWidth);
        minY = Math.min(minY, point.getY() - lineWidth);
        maxX = Math.max(maxX, point.getX() + lineWidth);
        maxY = Math.max(maxY, point.getY() + lineWidth);
    }

    public RectangleF2 getBounds() {
        // With no points included the minimums stay above the maximums, so the rectangle comes out
        // inverted rather than empty.
        final RectangleF2 bounds = RectangleF2.fromLTRB(minX, minY, maxX, maxY);
        return bounds;
    }
}
