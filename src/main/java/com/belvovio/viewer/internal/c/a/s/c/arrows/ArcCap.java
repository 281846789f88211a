/*
 * Round cap on a circle of radius strokeWidth centred on firstPoint. prepare trims the first
 * figure's start and end lists up to where each meets that circle. The inherited draw emits the
 * circle, and finish joins the two meeting points with a move and a line.
 */
package com.belvovio.viewer.internal.c.a.s.c.arrows;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.path2.PathSink;

public class ArcCap extends BaseRoundCap {
    public ArcCap(float strokeWidth, PathSink path,
                  FloatPoint firstPoint, FloatPoint secondPoint, FloatPoint thirdPoint, FloatPoint fourthPoint) {
        super(strokeWidth, path, firstPoint, secondPoint, thirdPoint, fourthPoint);
    }

    @Override
    public void prepare() {
        computeSides(secondPoint, firstPoint);
        // Both searches read the leftOutline snapshot, and their indices then remove items from
        // path's live first figure.
        firstIntersection = findCircleIntersection(leftOutline.getStartList().iterateForward());
        secondIntersection = findCircleIntersection(leftOutline.getEndList().iterateForward());
        skipOutline(path.getFirstFigure().getStartList(), firstIntersection.getIndex());
        skipOutline(path.getFirstFigure().getEndList(), secondIntersection.getIndex());
    }

    @Override
    public void finish() {
        // A null point means that list never reached the circle, so that end adds nothing.
        if (firstIntersection.getPoint() != null)
            path.moveTo(firstIntersection.getPoint().getX(), firstIntersection.getPoint().getY());
        if (secondIntersection.getPoint() != null)
            path.lineTo(secondIntersection.getPoint().getX(), secondIntersection.getPoint().getY());
    }
}
