/*
 * DoubleArcBase shape for the segment from bottom to left: calculate sets the four points,
 * searches from the behind point through each side point and inserts segments at the found indices
 * via getPrevious. Unlike LeftDoubleArcCurve it adds no line between the side points, and draw
 * walks the points starting from the right side.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.shapes;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing2.PathOperation2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.paths.DrawingContext;

public class RightDoubleArcCurve extends DoubleArcBase {
    public RightDoubleArcCurve(float scale, DrawingContext context, PathOperation2 middle, PathOperation2 pivot, PathOperation2 size, PathOperation2 offset) {
        super(scale, context, middle, pivot, size, offset);
    }

    @Override
    public void calculate() {
        // Must run first, since findIntersectionFrom reads the startPoint field and the side
        // points it sets.
        calculatePoints(this.bottom, this.left);
        this.leftIntersection = findIntersectionFrom(this.leftPoint, this.size.getStart().getX());
        this.rightIntersection = findIntersectionFrom(this.rightPoint, this.size.getEnd().getX());
        insertSegments(context.getPrevious().getX(), this.leftIntersection.getIndex());
        insertSegments(context.getPrevious().getY(), this.rightIntersection.getIndex());
    }

    @Override
    public void trim() {
        // A null point means the search for that side found nothing, so no line is drawn.
        if (this.leftIntersection.getPoint() != null)
            context.lineToLeft(this.leftIntersection.getPoint().getX(), this.leftIntersection.getPoint().getY());
        if (this.rightIntersection.getPoint() != null)
            context.lineToRight(this.rightIntersection.getPoint().getX(), this.rightIntersection.getPoint().getY());
    }

    @Override
    public void draw() {
        // Traces the right side point, the point ahead of the end, the left side point, then the
        // point behind the end.
        context.moveTo(rightPoint.getX(), rightPoint.getY());
        context.lineTo(pivotPoint.getX(), pivotPoint.getY());
        context.lineTo(leftPoint.getX(), leftPoint.getY());
        context.lineTo(startPoint.getX(), startPoint.getY());
    }
}
