package com.belvovio.viewer.internal.c.a.s.c.arrows;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.path2.PathSink;

/**
 * Double head arrow shape
 */
public class DoubleHeadArrow extends BaseRoundCap {

    /**
     * Constructs a new double head arrow
     *
     * @param line_width
     *            Line width
     * @param path
     *            Path sink
     * @param p1
     *            First point
     * @param p2
     *            Second point
     * @param p3
     *            Third point
     * @param p4
     *            Fourth point
     */
    public DoubleHeadArrow(float line_width, PathSink path, FloatPoint p1, FloatPoint p2, FloatPoint p3,
            FloatPoint p4) {
        super(line_width, path, p1, p2, p3, p4);
    }

    /**
     * Prepare the filled shape to be drawn
     */
    @Override
    public void prepare() {
        // Side geometry is computed from p4 toward p3 before the right outline is searched for
        // circle intersections.
        computeSides(p4, p3);
        firstIntersection = findCircleIntersection(rightOutline.getFirstSide().forwardItems());
        secondIntersection = findCircleIntersection(rightOutline.getSecondSide().forwardItems());
        // Both sides of the last figure are cut at the intersection indices. prepare must run
        // before finish, because finish reads the intersections stored here.
        skipOutline2(path.getLastFigure().getFirstSide(), firstIntersection.getIndex());
        skipOutline2(path.getLastFigure().getSecondSide(), secondIntersection.getIndex());
    }

    /**
     * Finish the shape in the path
     */
    @Override
    public void finish() {
        // A side whose intersection has no point gets no line. The second side is drawn with
        // reverseLineTo rather than appendLineTo.
        if (firstIntersection.getPoint() != null)
            path.appendLineTo(firstIntersection.getPoint().getX(), firstIntersection.getPoint().getY());

        if (secondIntersection.getPoint() != null)
            path.reverseLineTo(secondIntersection.getPoint().getX(), secondIntersection.getPoint().getY());
    }
}
