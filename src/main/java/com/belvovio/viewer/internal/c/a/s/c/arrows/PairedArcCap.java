/*
 * Cap that trims the first figure and draws an open three-point line. prepare takes corners from
 * secondPoint and firstPoint, searches leftOutline's start and end lists, and removes the counted
 * items from path's live first figure. finish joins the two points found, and draw runs leftTop,
 * rightTop, center.
 */
package com.belvovio.viewer.internal.c.a.s.c.arrows;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.path2.PathSink;

public class PairedArcCap extends NarrowArrowBase {
    public PairedArcCap(float strokeWidth, PathSink path,
                        FloatPoint firstPoint, FloatPoint secondPoint, FloatPoint thirdPoint, FloatPoint fourthPoint) {
        super(strokeWidth, path, firstPoint, secondPoint, thirdPoint, fourthPoint);
    }

    @Override
    public void prepare() {
        computeCorners(secondPoint, firstPoint);
        head = createTailHead(leftOutline.getStartList().iterateForward());
        secondHead = createTailHead(leftOutline.getEndList().iterateForward());
        skipOutline(path.getFirstFigure().getStartList(), head.getIndex());
        skipOutline(path.getFirstFigure().getEndList(), secondHead.getIndex());
    }

    @Override
    public void finish() {
        // An end whose search found nothing adds no move or line.
        if (head.getPoint() != null)
            path.moveTo(head.getPoint().getX(), head.getPoint().getY());
        if (secondHead.getPoint() != null)
            path.lineTo(secondHead.getPoint().getX(), secondHead.getPoint().getY());
    }

    @Override
    public void draw() {
        path.appendMoveTo(leftTop.getX(), leftTop.getY());
        path.appendLineTo(rightTop.getX(), rightTop.getY());
        path.appendLineTo(center.getX(), center.getY());
    }
}
