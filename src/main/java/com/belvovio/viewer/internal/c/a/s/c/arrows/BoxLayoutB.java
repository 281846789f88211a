/*
 * Builds a box-shaped arrow outline on the wide-arrow base. prepare derives the corners from the
 * fourth and third points and swaps the two right corners. It then creates heads at those corners
 * from the right outline's reverse iterators and ties them to the path's last figure. apply
 * appends the corner sequence, and finish adds the head points, which prepare must have assigned
 * first.
 */
package com.belvovio.viewer.internal.c.a.s.c.arrows;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.path2.PathSink;

public class BoxLayoutB extends WideArrowBase {

    public BoxLayoutB(float lineWidth, PathSink dst, FloatPoint from, FloatPoint to, FloatPoint otherFrom, FloatPoint otherTo) {
        super(lineWidth, dst, from, to, otherFrom, otherTo);
    }

    @Override
    public void prepare() {
        computeCorners(fourthPoint, thirdPoint);
        // The swap runs before the heads are created, so both createHead calls receive the swapped
        // right corners.
        swapPoints(rightTop, rightBottom);

        firstHead = createHead(rightTop, rightOutline.getFirst().getReverseIterator());
        secondHead = createHead(rightBottom, rightOutline.getSecond().getReverseIterator());
        // Tail heads go on the start and end of the path's last figure, where BoxLayoutA uses the
        // first figure.
        createTailHead(path.getLastFigure().getStart(), firstHead.getIterator());
        createTailHead(path.getLastFigure().getEnd(), secondHead.getIterator());
    }

    @Override
    public void finish() {
        // Each head point is added only when it exists. The first goes through appendLineTo and
        // the second through reverseLineTo.
        if (firstHead.getPoint() != null)
            path.appendLineTo(firstHead.getPoint().getX(), firstHead.getPoint().getY());
        if (secondHead.getPoint() != null)
            path.reverseLineTo(secondHead.getPoint().getX(), secondHead.getPoint().getY());
    }

    @Override
    public void apply() {
        // The top pair is visited first and then the bottom pair, an order that differs from
        // BoxLayoutA's trip around the box.
        path.appendMoveTo(rightTop.getX(), rightTop.getY());
        path.appendLineTo(leftTop.getX(), leftTop.getY());
        path.appendLineTo(rightBottom.getX(), rightBottom.getY());
        path.appendLineTo(leftBottom.getX(), leftBottom.getY());
    }
}
