/*
 * Computes, for a segment from a start point to an end point, four corner points around the end
 * point: one point a fixed distance behind it and one ahead of it along the segment, each pushed
 * to both sides across the segment. calculatePoints fills the outer and inner start and end
 * fields. intersectionAt then hands the two start corners to findIntersection to search a path's
 * segments, so it must run after calculatePoints.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.shapes;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing2.PathOperation2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.paths.DrawingContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.paths.PathSegment;

import java.util.Iterator;

public abstract class ArcBase extends ShapeBase {
    protected ArcBase(float scale, DrawingContext context, PathOperation2 middle, PathOperation2 pivot, PathOperation2 size_, PathOperation2 offset) {
        super(scale, context, middle, pivot, size_, offset);
    }

    protected void calculatePoints(final PathOperation2 startPoint, final PathOperation2 endPoint) {
        float bottomScale = 1.5f;
        // Half of 1.5 times the scale, so scale 2 gives a width of 1.5; it is both the step taken
        // along the segment and the offset handed to normalTo.
        final float width = bottomScale * scale / 2;
        final float k1 = Math.abs(startPoint.getY() - endPoint.getY());
        final float k2 = Math.abs(startPoint.getX() - endPoint.getX());
        // sin and cos come from absolute deltas, so both are non-negative and the comparisons
        // below supply the direction; coincident start and end points make lineWidth 0 and every
        // derived coordinate NaN.
        final float lineWidth = (float) Math.sqrt(k2 * k2 + k1 * k1);
        final float sin = k1 / lineWidth;
        final float cos = k2 / lineWidth;
        final float arrowY = width * sin;
        final float arrowX = width * cos;
        final float startX = endPoint.getX();
        final float startY = endPoint.getY();
        // line1Y and line2Y hold x coordinates and line1X and line2X hold y coordinates: the first
        // pair lies width past the end point away from the start, the second width before it
        // toward the start. Example: start (0,0), end (3,4), scale 2 give width 1.5, arrowX 0.9,
        // arrowY 1.2, so (line1Y, line1X) is (3.9, 5.2) and (line2Y, line2X) is (2.1, 2.8).
        final float line1Y = startPoint.getX() < endPoint.getX() ? startX + arrowX : startX - arrowX;
        final float line1X = startPoint.getY() < endPoint.getY() ? startY + arrowY : startY - arrowY;
        final float line2Y = startPoint.getX() < endPoint.getX() ? startX - arrowX : startX + arrowX;
        final float line2X = startPoint.getY() < endPoint.getY() ? startY - arrowY : startY + arrowY;
        // line1 runs from the near point to the end point, so it has the segment's direction and
        // length width; in the example it is (0.9, 1.2).
        final PathOperation2 line1 = new PathOperation2(startX - line2Y, startY - line2X);
        // perpendicular to line1, scaled to the arc width
        PathOperation2 normal = line1.getY() == 0 ? new PathOperation2(-line1.getY() / line1.getX(), 1) : new PathOperation2(1, -line1.getX() / line1.getY());
        normal = normalTo(normal, width);
        final float dY = Math.abs(normal.getY());
        final float dX = Math.abs(normal.getX());
        // A perpendicular to a vector whose components share a sign has components of opposite
        // sign, and the reverse; each branch pairs the signs of dX and dY to match, so the corners
        // move straight across line1, and the inner corners always take the opposite offset of the
        // outer ones.
        if (line1.getX() > 0) {
            if (line1.getY() > 0) {
                this.outerStartPoint = new PathOperation2(line2Y - dX, line2X + dY);
                this.outerEndPoint = new PathOperation2(line1Y - dX, line1X + dY);
                this.innerStartPoint = new PathOperation2(line2Y + dX, line2X - dY);
                this.innerEndPoint = new PathOperation2(line1Y + dX, line1X - dY);
            } else {
                this.outerStartPoint = new PathOperation2(line2Y + dX, line2X + dY);
                this.outerEndPoint = new PathOperation2(line1Y + dX, line1X + dY);
                this.innerStartPoint = new PathOperation2(line2Y - dX, line2X - dY);
                this.innerEndPoint = new PathOperation2(line1Y - dX, line1X - dY);
            }
        } else {
            if (line1.getY() > 0) {
                this.outerStartPoint = new PathOperation2(line2Y - dX, line2X - dY);
                this.outerEndPoint = new PathOperation2(line1Y - dX, line1X - dY);
                this.innerStartPoint = new PathOperation2(line2Y + dX, line2X + dY);
                this.innerEndPoint = new PathOperation2(line1Y + dX, line1X + dY);
            } else {
                this.outerStartPoint = new PathOperation2(line2Y + dX, line2X - dY);
                this.outerEndPoint = new PathOperation2(line1Y + dX, line1X - dY);
                this.innerStartPoint = new PathOperation2(line2Y - dX, line2X + dY);
                this.innerEndPoint = new PathOperation2(line1Y - dX, line1X + dY);
            }
        }
    }

    protected Intersection intersectionAt(Iterator<PathSegment> geometry) {

        // Needs calculatePoints to have run first, or both start corners are still null when
        // passed on.
        return findIntersection(this.outerStartPoint, this.innerStartPoint, geometry);
    }

    protected PathOperation2 outerStartPoint;
    protected PathOperation2 outerEndPoint;
    protected PathOperation2 innerStartPoint;
    protected PathOperation2 innerEndPoint;

    protected Intersection leftIntersection;
    protected Intersection rightIntersection;

}
