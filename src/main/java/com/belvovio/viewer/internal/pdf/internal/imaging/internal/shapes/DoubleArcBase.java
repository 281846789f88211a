/*
 * Computes, for a segment from a start point to an end point, four points around the end point:
 * one behind it toward the start, one ahead of it, and two pushed to either side across the
 * segment. calculatePoints fills pivotPoint, startPoint, leftPoint and rightPoint, which
 * subclasses draw and pass to findIntersectionFrom to look for crossings with a path's segments.
 * findIntersectionFrom reads the startPoint field, so calculatePoints must run first.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.shapes;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing2.PathOperation2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.paths.DrawingContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.paths.PathSegment;

import java.util.Iterator;

public abstract class DoubleArcBase extends ShapeBase
{
    protected DoubleArcBase(float scale, DrawingContext context, PathOperation2 middle, PathOperation2 pivot, PathOperation2 size_, PathOperation2 offset)
    {
        super(scale, context, middle, pivot, size_, offset);
    }

    protected void calculatePoints(final PathOperation2 startPoint, final PathOperation2 endPoint)
    {
        // Scales of 1 or less are widened by sqrt(4.5), about 2.12, so scale 1 gives width about
        // 2.12 while scale 2 gives width 2.
        float scaleMultiplier = this.scale <= 1 ? (float) Math.sqrt(4.5): 1;
        final float width = scale * scaleMultiplier;
        final float k1 = Math.abs(startPoint.getY() - endPoint.getY());
        final float k2 = Math.abs(startPoint.getX() - endPoint.getX());
        final float lineWidth = (float) Math.sqrt(k2 * k2 + k1 * k1);
        final float sin = k1 / lineWidth;
        final float cos = k2 / lineWidth;
        final float arrowY = width * sin;
        final float arrowX = width * cos;
        final float startX = endPoint.getX();
        final float startY = endPoint.getY();
        // line2 lies width before the end point toward the start and line3 width past it. Example:
        // start (0,0), end (3,4), scale 2 give arrowX 1.2, arrowY 1.6, line2 (1.8, 2.4) and line3
        // (4.2, 5.6).
        final float line2X = startPoint.getX() < endPoint.getX() ? startX - arrowX : startX + arrowX;
        final float line2Y = startPoint.getY() < endPoint.getY() ? startY - arrowY : startY + arrowY;
        final float line3X = startPoint.getX() < endPoint.getX() ? startX + arrowX : startX - arrowX;
        final float line3Y = startPoint.getY() < endPoint.getY() ? startY + arrowY : startY - arrowY;

        // line1 runs from line2 to the end point, so it has the segment's direction and length
        // width; in the example it is (1.2, 1.6).
        final PathOperation2 line1 = new PathOperation2(startX - line2X, startY - line2Y);
        // perpendicular to line1, scaled to the arc width
        PathOperation2 normal = line1.getY() == 0 ? new PathOperation2(-line1.getY() / line1.getX(), 1) : new PathOperation2(1, -line1.getX() / line1.getY());
        normal = normalTo(normal, width);
        final float dX = Math.abs(normal.getX());
        final float dY = Math.abs(normal.getY());

        // Each branch pairs the signs of dX and dY so the end point moves straight across line1,
        // and rightPoint always mirrors leftPoint through the end point; the example's (1.2, 1.6)
        // gives leftPoint (3 - dX, 4 + dY).
        if (line1.getX() > 0)
        {
            if (line1.getY() > 0)
            {
                this.leftPoint = new PathOperation2(startX - dX, startY + dY);
                this.rightPoint = new PathOperation2(startX + dX, startY - dY);
            }
            else
            {
                this.leftPoint = new PathOperation2(startX + dX, startY + dY);
                this.rightPoint = new PathOperation2(startX - dX, startY - dY);
            }
        }
        else
        {
            if (line1.getY() > 0)
            {
                this.leftPoint = new PathOperation2(startX - dX, startY - dY);
                this.rightPoint = new PathOperation2(startX + dX, startY + dY);
            }
            else
            {
                this.leftPoint = new PathOperation2(startX + dX, startY - dY);
                this.rightPoint = new PathOperation2(startX - dX, startY + dY);
            }
        }

        // this. is needed because the parameter startPoint shadows the field, which ends up
        // holding line2.
        this.pivotPoint = new PathOperation2(line3X, line3Y);
        this.startPoint = new PathOperation2(line2X, line2Y);
    }


    protected Intersection findIntersectionFrom(PathOperation2 points, Iterator<PathSegment> geometry)
    {
        // The search runs from the point behind the end point through the given point.
        return findIntersection(this.startPoint, points, geometry);
    }


    protected PathOperation2 leftPoint;
    protected PathOperation2 rightPoint;

    protected Intersection leftIntersection;
    protected Intersection rightIntersection;

    protected PathOperation2 pivotPoint;
    protected PathOperation2 startPoint;
}
