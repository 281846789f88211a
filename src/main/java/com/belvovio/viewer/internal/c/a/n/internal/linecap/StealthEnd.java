/*
 * Computes the points of a pointed line end from the direction between two points. computeGeometry
 * sets tip to a point beyond the end point and leftPoint to a point the same distance back toward
 * the start. It sets rightOuter and leftOuter one scaled width to either side of the end point.
 * findIntersection then tests the stroke's path items against the segment from leftPoint to a
 * point the caller gives, so computeGeometry must run first.
 */
package com.belvovio.viewer.internal.c.a.n.internal.linecap;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathItem;

import java.util.Iterator;

public abstract class StealthEnd extends LineEndBase {
    protected FloatPoint tip;
    protected FloatPoint leftPoint;
    protected FloatPoint rightOuter;
    protected FloatPoint leftOuter;
    protected Intersection leftIntersection;
    protected Intersection rightIntersection;

    protected StealthEnd(float width, PathBuilder path, FloatPoint startPoint, FloatPoint point2, FloatPoint point3, FloatPoint point4) {
        super(width, path, startPoint, point2, point3, point4);
    }

    protected void computeGeometry(FloatPoint startPoint, FloatPoint endPoint) {
        // Widths up to 1 are multiplied by sqrt(4.5), about 2.12, both for the length along the
        // line and for the spread across it; wider strokes use the width unchanged.
        float widthScaler = (float) (width <= 1 ? Math.sqrt(4.5) : 1.0);
        float triangleEndLength = widthScaler * width;
        // segX and segY are the absolute components of the unit direction between the two points;
        // identical points make seg zero and the components NaN.
        float l = Math.abs(startPoint.getY() - endPoint.getY());
        float xlen = Math.abs(startPoint.getX() - endPoint.getX());
        float seg = (float) Math.sqrt(xlen * xlen + l * l);
        float segY = l / seg;
        float segX = xlen / seg;
        float endPointOffsetY = triangleEndLength * segY;
        float endPointOffsetX = triangleEndLength * segX;
        float endPointX = endPoint.getX();
        float endPointY = endPoint.getY();
        // Each offset is subtracted on an axis where the start coordinate is smaller, which moves
        // tipPoint back toward the start and leftPoint forward past the end point.
        float tipPointX = startPoint.getX() < endPoint.getX() ? endPointX - endPointOffsetX : endPointX + endPointOffsetX;
        float tipPointY = startPoint.getY() < endPoint.getY() ? endPointY - endPointOffsetY : endPointY + endPointOffsetY;
        float leftPointX = startPoint.getX() < endPoint.getX() ? endPointX + endPointOffsetX : endPointX - endPointOffsetX;
        float leftPointY = startPoint.getY() < endPoint.getY() ? endPointY + endPointOffsetY : endPointY - endPointOffsetY;
        FloatPoint tipDirection = new FloatPoint(endPointX - tipPointX, endPointY - tipPointY);
        // Perpendicular to tipDirection: (1, -dx/dy) has a zero dot product with (dx, dy). A
        // horizontal direction, where that form would divide by zero, uses (0, 1) instead.
        FloatPoint orthoVector = tipDirection.getY() == 0 ?
                new FloatPoint(-tipDirection.getY() / tipDirection.getX(), 1) :
                new FloatPoint(1, -tipDirection.getX() / tipDirection.getY());
        FloatPoint cornerPoint = scaleTo(orthoVector, width * widthScaler);
        float dx = Math.abs(cornerPoint.getX());
        float dy = Math.abs(cornerPoint.getY());

        // The four sign cases put rightOuter and leftOuter on opposite sides of the end point
        // along that perpendicular. Example: start (0,0), end (10,0), width 2 gives length 2,
        // tipPoint (8,0), leftPoint (12,0) and tipDirection (2,0). The corner offsets are dx 0 and
        // dy 2, so rightOuter is (10,2) and leftOuter is (10,-2).
        if (tipDirection.getX() > 0) {
            if (tipDirection.getY() > 0) {
                this.rightOuter = new FloatPoint(endPointX - dx, endPointY + dy);
                this.leftOuter = new FloatPoint(endPointX + dx, endPointY - dy);
            } else {
                this.rightOuter = new FloatPoint(endPointX + dx, endPointY + dy);
                this.leftOuter = new FloatPoint(endPointX - dx, endPointY - dy);
            }
        } else {
            if (tipDirection.getY() > 0) {
                this.rightOuter = new FloatPoint(endPointX - dx, endPointY - dy);
                this.leftOuter = new FloatPoint(endPointX + dx, endPointY + dy);
            } else {
                this.rightOuter = new FloatPoint(endPointX + dx, endPointY - dy);
                this.leftOuter = new FloatPoint(endPointX - dx, endPointY + dy);
            }
        }

        // The field tip receives the point past the end point, (12,0) in the example, and the
        // field leftPoint receives the point behind it, (8,0).
        this.tip = new FloatPoint(leftPointX, leftPointY);
        this.leftPoint = new FloatPoint(tipPointX, tipPointY);
    }

    /**
     * Tests the path items against the segment from leftPoint to centerCapPoint.
     */
    protected Intersection findIntersection(FloatPoint centerCapPoint, Iterator<PathItem> i) {
        return findIntersection(this.leftPoint, centerCapPoint, i);
    }
}
