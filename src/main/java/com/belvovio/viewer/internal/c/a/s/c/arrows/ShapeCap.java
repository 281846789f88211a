/*
 * Cap that trims the last figure from its back. prepare takes corners from fourthPoint and
 * thirdPoint, swaps the left and right corners, searches rightOutline's lists backward and removes
 * that many items from the back of path's live last figure. finish links the points found with an
 * appended line and a reversed line, and draw emits leftTop, leftBottom, rightBottom, rightTop.
 */
package com.belvovio.viewer.internal.c.a.s.c.arrows;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.path2.PathSink;

public class ShapeCap extends LongArrowBase {

    public ShapeCap(float strokeWidth, PathSink path,
                    FloatPoint firstPoint, FloatPoint secondPoint, FloatPoint thirdPoint, FloatPoint fourthPoint) {
        super(strokeWidth, path, firstPoint, secondPoint, thirdPoint, fourthPoint);
    }

    @Override
    public void prepare() {
        computeCorners(fourthPoint, thirdPoint);
        // The swaps change the corner objects themselves, so draw later reads the exchanged
        // coordinates.
        swapPoints(leftTop, rightTop);
        swapPoints(leftBottom, rightBottom);
        firstHead = createMidHead(rightOutline.getStartList().iterateBackward());
        secondHead = createMidHead(rightOutline.getEndList().iterateBackward());
        skipOutline2(path.getLastFigure().getStartList(), firstHead.getIndex());
        skipOutline2(path.getLastFigure().getEndList(), secondHead.getIndex());
    }

    @Override
    public void finish() {
        if (firstHead.getPoint() != null)
            path.appendLineTo(firstHead.getPoint().getX(), firstHead.getPoint().getY());
        if (secondHead.getPoint() != null)
            path.reverseLineTo(secondHead.getPoint().getX(), secondHead.getPoint().getY());
    }

    @Override
    public void draw() {
        path.appendMoveTo(leftTop.getX(), leftTop.getY());
        path.appendLineTo(leftBottom.getX(), leftBottom.getY());
        path.appendLineTo(rightBottom.getX(), rightBottom.getY());
        path.appendLineTo(rightTop.getX(), rightTop.getY());
    }
}
