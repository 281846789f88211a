/*
 * Derives its points from topLeft and right, adds the line from middlePoint to endPoint, then
 * looks up two intersections and adds segments by their indices. trim draws lines to whichever
 * intersections were found, and draw outlines middlePoint, startPoint and endPoint. calculate must
 * run before trim, which reads the intersection fields it sets.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.shapes;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing2.PathOperation2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.paths.DrawingContext;

public class LeftArrowCurve extends CurveBase {

    public LeftArrowCurve(float scale, DrawingContext context, PathOperation2 middle, PathOperation2 pivot, PathOperation2 size, PathOperation2 offset) {
        super(scale, context, middle, pivot, size, offset);
    }

    @Override
    public void calculate() {
        // Must come first, since addLine and both lookups use the points it sets.
        calculatePoints(this.topLeft, this.right);
        addLine(middlePoint, endPoint);
        this.leftIntersection = intersectionAt(this.top.getStart().getY());
        this.rightIntersection = intersectionAt(this.top.getEnd().getY());

        addSegments(context.getCurrent().getX(), this.leftIntersection.getIndex());
        addSegments(context.getCurrent().getY(), this.rightIntersection.getIndex());

    }

    @Override
    public void trim() {
        // A null point means no intersection was found, and that side is skipped.
        if (this.leftIntersection.getPoint() != null)
            context.lineTo(this.leftIntersection.getPoint().getX(), this.leftIntersection.getPoint().getY());
        if (this.rightIntersection.getPoint() != null)
            context.lineToRightIntersection(this.rightIntersection.getPoint().getX(), this.rightIntersection.getPoint().getY());
    }

    @Override
    public void draw() {
        context.moveTo(middlePoint.getX(), middlePoint.getY());

        context.lineTo(startPoint.getX(), startPoint.getY());
        context.lineTo(endPoint.getX(), endPoint.getY());

    }

}
