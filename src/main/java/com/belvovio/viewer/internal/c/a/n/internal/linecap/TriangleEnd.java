/*
 * Computes an equilateral triangular line end whose apex is the end point and whose side is twice
 * the stroke width. computeGeometry, which must run first, derives the base corners leftPoint and
 * rightPoint from the direction between the two given points. findIntersection tests the stroke's
 * path items against the base from leftPoint to rightPoint and returns the first crossing with the
 * count of items before it.
 */
package com.belvovio.viewer.internal.c.a.n.internal.linecap;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathItem;

import java.util.Iterator;

public abstract class TriangleEnd extends LineEndBase {
    protected FloatPoint tip;
    protected FloatPoint leftPoint;
    protected FloatPoint rightPoint;
    protected Intersection leftIntersection;
    protected Intersection rightIntersection;

    protected TriangleEnd(float width, PathBuilder path, FloatPoint startPoint, FloatPoint point2, FloatPoint point3, FloatPoint point4) {
        super(width, path, startPoint, point2, point3, point4);
    }

    protected void computeGeometry(FloatPoint startPoint, FloatPoint endPoint) {
        float triangleEndLength = 2.0f * width;
        // Height of an equilateral triangle with side triangleEndLength: sqrt(3)/2 of the side,
        // about 1.732 times width.
        float triangleHeight = (float) Math.sqrt(3) * triangleEndLength / 2.0f;
        float l = Math.abs(startPoint.getY() - endPoint.getY());
        float xlen = Math.abs(startPoint.getX() - endPoint.getX());
        float seg = (float) Math.sqrt(xlen * xlen + l * l);
        float segY = l / seg;
        float segX = xlen / seg;
        float endPointOffsetY = triangleHeight * segY;
        float endPointOffsetX = triangleHeight * segX;
        float endPointX = endPoint.getX();
        float endPointY = endPoint.getY();
        // tipPoint is the centre of the base: the end point moved back toward the start by the
        // height, split over the two axes.
        float tipPointX = startPoint.getX() < endPoint.getX() ? endPointX - endPointOffsetX : endPointX + endPointOffsetX;
        float tipPointY = startPoint.getY() < endPoint.getY() ? endPointY - endPointOffsetY : endPointY + endPointOffsetY;
        FloatPoint tipDirection = new FloatPoint(endPointX - tipPointX, endPointY - tipPointY);
        // Perpendicular to tipDirection, using (0, 1) for a horizontal direction, where the
        // general form would divide by zero. Scaled to width, it puts each corner width away from
        // the base centre, so the base is 2 * width long.
        FloatPoint orthoVector = tipDirection.getY() == 0
                ? new FloatPoint(-tipDirection.getY() / tipDirection.getX(), 1)
                : new FloatPoint(1, -tipDirection.getX() / tipDirection.getY());
        FloatPoint cornerPoint = scaleTo(orthoVector, width);
        float dx = Math.abs(cornerPoint.getX());
        float dy = Math.abs(cornerPoint.getY());

        // The sign cases put leftPoint and rightPoint on opposite sides of the base centre.
        // Example: start (0,0), end (10,0), width 1 gives height about 1.732, base centre
        // (8.268,0), dx 0 and dy 1. So leftPoint is (8.268,1), rightPoint is (8.268,-1) and tip is
        // (10,0).
        if (tipDirection.getX() > 0) {
            if (tipDirection.getY() > 0) {
                this.leftPoint = new FloatPoint(tipPointX - dx, tipPointY + dy);
                this.rightPoint = new FloatPoint(tipPointX + dx, tipPointY - dy);
            } else {
                this.leftPoint = new FloatPoint(tipPointX + dx, tipPointY + dy);
                this.rightPoint = new FloatPoint(tipPointX - dx, tipPointY - dy);
            }
        } else {
            if (tipDirection.getY() > 0) {
                this.leftPoint = new FloatPoint(tipPointX - dx, tipPointY - dy);
                this.rightPoint = new FloatPoint(tipPointX + dx, tipPointY + dy);
            } else {
                this.leftPoint = new FloatPoint(tipPointX + dx, tipPointY - dy);
                this.rightPoint = new FloatPoint(tipPointX - dx, tipPointY + dy);
            }
        }

        this.tip = new FloatPoint(endPointX, endPointY);
    }

    protected Intersection findIntersection(Iterator<PathItem> i) {
        return findIntersection(this.leftPoint, this.rightPoint, i);
    }
}
