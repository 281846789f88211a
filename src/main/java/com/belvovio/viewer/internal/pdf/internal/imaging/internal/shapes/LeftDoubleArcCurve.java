/*
 * Arrow-style shape built on DoubleArcBase for the segment from topLeft to right. calculate sets
 * the points, adds the line between leftPoint and rightPoint across the end point, searches from
 * the behind point through each side point and adds segments by the indices found. trim and draw
 * then rely on the fields it set.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.shapes;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing2.PathOperation2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.paths.DrawingContext;

public class LeftDoubleArcCurve extends DoubleArcBase {
    public LeftDoubleArcCurve(float scale, DrawingContext context, PathOperation2 middle, PathOperation2 pivot, PathOperation2 size_, PathOperation2 offset) {
        super(scale, context, middle, pivot, size_, offset);
    }

    @Override
    public void calculate() {
        // Sets leftPoint, rightPoint, pivotPoint and startPoint, which each later line here and in
        // draw reads.
        calculatePoints(this.topLeft, this.right);
        addLine(this.leftPoint, this.rightPoint);

        this.leftIntersection = findIntersectionFrom(this.leftPoint, this.top.getStart().getY());
        this.rightIntersection = findIntersectionFrom(this.rightPoint, this.top.getEnd().getY());
        addSegments(context.getCurrent().getX(), this.leftIntersection.getIndex());
        addSegments(context.getCurrent().getY(), this.rightIntersection.getIndex());
    }

    @Override
    public void trim() {
        // A side whose search found no point draws no line.
        if (this.leftIntersection.getPoint() != null)
            context.lineTo(this.leftIntersection.getPoint().getX(), this.leftIntersection.getPoint().getY());
        if (this.rightIntersection.getPoint() != null)
            context.lineToRightIntersection(this.rightIntersection.getPoint().getX(), this.rightIntersection.getPoint().getY());
    }

    @Override
    public void draw() {
        // Traces the left side point, the point ahead of the end, the right side point, then the
        // point behind the end.
        context.moveTo(leftPoint.getX(), leftPoint.getY());
        context.lineTo(pivotPoint.getX(), pivotPoint.getY());
        context.lineTo(rightPoint.getX(), rightPoint.getY());
        context.lineTo(startPoint.getX(), startPoint.getY());
    }
}
