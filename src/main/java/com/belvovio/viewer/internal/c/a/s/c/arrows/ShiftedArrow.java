package com.belvovio.viewer.internal.c.a.s.c.arrows;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.path2.PathSink;

/**
 * This class implement a shifted arrow shape
 */
public class ShiftedArrow extends WideArrowBase {

    /**
     * Constructs a new shifted arrow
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
    public ShiftedArrow(float line_width, PathSink path, FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4) {
        super(line_width, path, p1, p2, p3, p4);
    }

    /**
     * Prepare the filled shape to be drawn
     */
    @Override
    public void prepare() {
        // Built at the p1 end (p2 toward p1), so it searches the left outline and trims the first
        // figure with skipOutline.
        computeCorners(p2, p1);
        firstHead = createHead(rightTop, leftOutline.getFirstSide().forwardItems());
        secondHead = createHead(rightBottom, leftOutline.getSecondSide().forwardItems());
        skipOutline(path.getFirstFigure().getFirstSide(), firstHead.getIndex());
        skipOutline(path.getFirstFigure().getSecondSide(), secondHead.getIndex());
    }

    /**
     * Finish the shape in the path
     */
    @Override
    public void finish() {
        // Uses moveTo and lineTo rather than the append variants. A null point skips its step.
        if (firstHead.getPoint() != null)
            path.moveTo(firstHead.getPoint().getX(), firstHead.getPoint().getY());

        if (secondHead.getPoint() != null)
            path.lineTo(secondHead.getPoint().getX(), secondHead.getPoint().getY());
    }

    /**
     * Applies the shape to path
     */
    @Override
    public void apply() {
        // Zigzag through the corners, alternating between the axis points (leftTop, leftBottom)
        // and the side points (rightTop, rightBottom).
        path.appendMoveTo(rightBottom.getX(), rightBottom.getY());
        path.appendLineTo(leftTop.getX(), leftTop.getY());
        path.appendLineTo(rightTop.getX(), rightTop.getY());
        path.appendLineTo(leftBottom.getX(), leftBottom.getY());
    }
}
