package com.belvovio.viewer.internal.c.a.s.c.arrows;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.path2.PathSink;

/**
 * This class implement arrow shape with offset arrow head
 */
public class OffsetArrow extends NarrowArrowBase {

    /**
     * Constructs a new offset arrow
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
    public OffsetArrow(float line_width, PathSink path, FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4) {
        super(line_width, path, p1, p2, p3, p4);
    }

    /**
     * Prepares the filled shape to be drawn
     */
    @Override
    public void prepare() {
        // Corners come from p4 toward p3, so center holds p3's coordinates. The left and right top
        // corners then go through swapPoints.
        computeCorners(p4, p3);
        swapPoints(leftTop, rightTop);
        head = createTailHead(rightOutline.getFirstSide().backwardItems());
        secondHead = createTailHead(rightOutline.getSecondSide().backwardItems());
        // Cuts both sides of the last figure at the tail-head indices found on the backward
        // outline items.
        skipOutline2(path.getLastFigure().getFirstSide(), head.getIndex());
        skipOutline2(path.getLastFigure().getSecondSide(), secondHead.getIndex());
    }

    /**
     * Finishes the shape in the path
     */
    @Override
    public void finish() {
        // A null point skips its line. The second side is drawn with reverseLineTo.
        if (head.getPoint() != null)
            path.appendLineTo(head.getPoint().getX(), head.getPoint().getY());

        if (secondHead.getPoint() != null)
            path.reverseLineTo(secondHead.getPoint().getX(), secondHead.getPoint().getY());
    }

    /**
     * Applies the shape to path
     */
    @Override
    public void apply() {
        // Open triangle: one base corner, the apex at center, then the other base corner.
        path.appendMoveTo(leftTop.getX(), leftTop.getY());
        path.appendLineTo(center.getX(), center.getY());
        path.appendLineTo(rightTop.getX(), rightTop.getY());
    }
}
