/*
 * Builds a box-shaped arrow outline on the long-arrow base. prepare derives the corners from the
 * second and first points and creates two heads from the left outline's iterators. It then hooks
 * those heads to the ends of the path's first figure. apply appends the four corners, and finish
 * joins the two head points. finish reads firstHead and secondHead, which prepare assigns, so
 * prepare has to run before it.
 */
package com.belvovio.viewer.internal.c.a.s.c.arrows;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.path2.PathSink;

public class BoxLayoutA extends LongArrowBase {

    public BoxLayoutA(float lineWidth, PathSink dst, FloatPoint from, FloatPoint to, FloatPoint otherFrom, FloatPoint otherTo) {
        super(lineWidth, dst, from, to, otherFrom, otherTo);
    }

    @Override
    public void prepare() {
        computeCorners(secondPoint, firstPoint);

        // Both heads are built with createMidHead, one from each of the left outline's two parts.
        firstHead = createMidHead(leftOutline.getFirst().getIterator());
        secondHead = createMidHead(leftOutline.getSecond().getIterator());
        // The first head is tied to the start of the path's first figure and the second head to
        // its end.
        createHead(path.getFirstFigure().getStart(), firstHead.getIterator());
        createHead(path.getFirstFigure().getEnd(), secondHead.getIterator());
    }

    @Override
    public void finish() {
        // A head with no point is skipped. If only the second head has a point, its lineTo runs
        // without this moveTo before it.
        if (firstHead.getPoint() != null)
            path.moveTo(firstHead.getPoint().getX(), firstHead.getPoint().getY());
        if (secondHead.getPoint() != null)
            path.lineTo(secondHead.getPoint().getX(), secondHead.getPoint().getY());
    }

    @Override
    public void apply() {
        // The corners are visited right top, right bottom, left bottom, left top, which is one
        // pass around the box.
        path.appendMoveTo(rightTop.getX(), rightTop.getY());
        path.appendLineTo(rightBottom.getX(), rightBottom.getY());
        path.appendLineTo(leftBottom.getX(), leftBottom.getY());
        path.appendLineTo(leftTop.getX(), leftTop.getY());
    }
}
