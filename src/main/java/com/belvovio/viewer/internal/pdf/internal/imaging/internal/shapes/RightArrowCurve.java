/*
 * Derives its points from bottom and left, looks up two intersections, and passes getPrevious
 * coordinates to insertSegments where LeftArrowCurve passes getCurrent ones to addSegments; it
 * adds no extra line. trim draws to the found intersections with lineToLeft and lineToRight, and
 * draw outlines middlePoint, endPoint and startPoint.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.shapes;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing2.PathOperation2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.paths.DrawingContext;

public class RightArrowCurve extends CurveBase {
    public RightArrowCurve(float scale, DrawingContext context, PathOperation2 middle, PathOperation2 pivot, PathOperation2 size, PathOperation2 offset) {
        super(scale, context, middle, pivot, size, offset);
    }

    @Override
    public void calculate() {
        // Must precede the lookups, which depend on the points it sets.
        calculatePoints(this.bottom, this.left);
        this.leftIntersection = intersectionAt(this.size.getStart().getX());
        this.rightIntersection = intersectionAt(this.size.getEnd().getX());
        insertSegments(context.getPrevious().getX(), this.leftIntersection.getIndex());
        insertSegments(context.getPrevious().getY(), this.rightIntersection.getIndex());
    }

    @Override
    public void trim() {
        // Each side is drawn only when its lookup returned a point.
        if (this.leftIntersection.getPoint() != null)
            context.lineToLeft(this.leftIntersection.getPoint().getX(), this.leftIntersection.getPoint().getY());
        if (this.rightIntersection.getPoint() != null)
            context.lineToRight(this.rightIntersection.getPoint().getX(), this.rightIntersection.getPoint().getY());
    }

    @Override
    public void draw() {
        // Same three points as LeftArrowCurve, visiting the end point before the start point.
        context.moveTo(middlePoint.getX(), middlePoint.getY());
        context.lineTo(endPoint.getX(), endPoint.getY());
        context.lineTo(startPoint.getX(), startPoint.getY());

    }
}
