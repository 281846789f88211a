/*
 * Measures a Bounds spec as a centred box. left and top give the centre, right and bottom give the
 * width and height, and a nonzero getHeight value rotates the corners. The four corners are
 * widened by half the line width when a state is given, then feed the shared min and max.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.specbounds;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bounds.SpecBoundsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.AngleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Bounds;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.GraphicsState;

/// <summary>
/// Calculates bounds of a rectangle element.
/// </summary>
public class RectangleBounds extends SpecBoundsBase<Bounds> {
    public RectangleBounds(Bounds spec) {
        super(spec);
    }

    @Override
    public void accumulateBounds(GraphicsState state, PointF2[] min, PointF2[] max, boolean[] boundsDefined) {
        PointF2[] points = new PointF2[4];

        points[0] = new PointF2();
        // Example: left 10, top 20, right 8 and bottom 4 give corners (6, 18), (14, 18), (14, 22)
        // and (6, 22).
        points[0].setX(spec.getLeft() - spec.getRight() / 2);
        points[0].setY(spec.getTop() - spec.getBottom() / 2);
        points[1] = new PointF2();
        points[1].setX(points[0].getX() + spec.getRight());
        points[1].setY(points[0].getY());
        points[2] = new PointF2();
        points[2].setX(points[1].getX());
        points[2].setY(points[1].getY() + spec.getBottom());
        points[3] = new PointF2();
        points[3].setX(points[0].getX());
        points[3].setY(points[2].getY());

        //there is a chance that rectangle is rotated...
        if (spec.getHeight() != 0) {
            // The rotation sits between a shift by (-left, -top) and a shift back by (left, top);
            // the value from getHeight is passed through AngleConverter.toRadians before rotate.
            Matrix2 transform = new Matrix2();
            transform.translate(-spec.getLeft(), -spec.getTop(), 1);
            transform.rotate((float) AngleConverter.toRadians(spec.getHeight()), 1);
            transform.translate(spec.getLeft(), spec.getTop(), 1);
            transform.transformPoints(points);
        }

        // Each corner extends min and max by half this width; for example, a width of 2 moves the
        // first corner above to (5, 17) on the min side.
        float strokeWidth = state != null ? state.getLineWidth() : 0;

        for (PointF2 point : points) {
            extendMaxCorner(min, point.getX(), point.getY(), strokeWidth);
            extendMinCorner(max, point.getX(), point.getY(), strokeWidth);
        }

        // Always set, so even a zero-size rectangle marks the bounds as defined; getStrokedBounds
        // still returns empty when the width or height is not positive.
        boundsDefined[0] = true;
    }
}
