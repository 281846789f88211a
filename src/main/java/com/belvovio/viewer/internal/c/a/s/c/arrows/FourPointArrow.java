/*
 * Builds a square arrow head one stroke width on a side, centred on an end of the line and turned
 * to follow its direction. prepare fills the four corner fields through computeCorners, and apply
 * writes them to the path sink as a move followed by three lines. prepare must run before apply,
 * because the corners are null until it does. This shape never calls skipOutline, and finish adds
 * nothing to the path.
 */
package com.belvovio.viewer.internal.c.a.s.c.arrows;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.path2.PathSink;

/**
 * This class implement arrow shape with four points arrow head
 */
public class FourPointArrow extends CapBase {
    /**
     * When true, the head sits at p1 and is aligned along the line from p2. When false, it sits at
     * p3, is aligned along the line from p4, and its left and right corner pairs are passed to
     * swapPoints.
     */
    private boolean mirrored;

    /**
     * The top corners sit half a width back toward the first argument of computeCorners, and the
     * bottom ones sit half a width past the centre.
     */
    protected FloatPoint leftTop;
    protected FloatPoint leftBottom;
    protected FloatPoint rightTop;
    protected FloatPoint rightBottom;

    /**
     * Constructs a new four point arrow
     *
     * @param mirrored
     *            Indicates this arrow is mirrored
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
    public FourPointArrow(boolean mirrored, float line_width, PathSink path, FloatPoint p1, FloatPoint p2,
            FloatPoint p3, FloatPoint p4) {
        super(line_width, path, p1, p2, p3, p4);

        this.mirrored = mirrored;
    }

    /**
     * Prepares the filled shape to be drawn
     */
    @Override
    public void prepare() {
        if (mirrored) {
            computeCorners(p2, p1);
        } else {
            computeCorners(p4, p3);
            swapPoints(leftTop, rightTop);
            swapPoints(leftBottom, rightBottom);
        }
    }

    /**
     * Finishes the shape in the path
     */
    @Override
    public void finish() {
    }

    /**
     * Applies the shape to path
     */
    @Override
    public void apply() {
        // Both branches walk the square's edge through the same four corners, one in the reverse
        // order of the other.
        if (mirrored) {
            path.appendMoveTo(rightTop.getX(), rightTop.getY());
            path.appendLineTo(rightBottom.getX(), rightBottom.getY());
            path.appendLineTo(leftBottom.getX(), leftBottom.getY());
            path.appendLineTo(leftTop.getX(), leftTop.getY());
        } else {
            path.appendMoveTo(leftTop.getX(), leftTop.getY());
            path.appendLineTo(leftBottom.getX(), leftBottom.getY());
            path.appendLineTo(rightBottom.getX(), rightBottom.getY());
            path.appendLineTo(rightTop.getX(), rightTop.getY());
        }
    }

    /**
     * Compute corner points
     *
     * @param p1
     *            First point
     * @param p2
     *            Second point
     */
    protected void computeCorners(FloatPoint p1, FloatPoint p2) {
        // Half the width is used both along and across the line, so the corners form a square of
        // side strokeWidth centred on p2. If the two points coincide, length is zero and every
        // corner becomes NaN.
        float line_width = strokeWidth / 2;

        float dy = Math.abs(p1.getY() - p2.getY());
        float dx = Math.abs(p1.getX() - p2.getX());
        float length = (float) Math.sqrt(dx * dx + dy * dy);

        float corner1_y = dy / length;
        float corner1_x = dx / length;

        float val1_y = line_width * corner1_y;
        float val1_x = line_width * corner1_x;
        float pX = p2.getX();
        float pY = p2.getY();
        float lt_x = p1.getX() < p2.getX() ? pX - val1_x : pX + val1_x;
        float lt_y = p1.getY() < p2.getY() ? pY - val1_y : pY + val1_y;
        float lb_x = p1.getX() < p2.getX() ? pX + val1_x : pX - val1_x;
        float lb_y = p1.getY() < p2.getY() ? pY + val1_y : pY - val1_y;

        FloatPoint p3 = new FloatPoint(pX - lt_x, pY - lt_y);
        // perpendicular to the direction, scaled to half the line width
        FloatPoint p4 = scaleToLength(p3.getY() == 0 ? new FloatPoint(-p3.getY() / p3.getX(), 1)
                : new FloatPoint(1, -p3.getX() / p3.getY()), line_width);
        // p4 is perpendicular to p3, since (1, -p3.x/p3.y) has a zero dot product with it, and the
        // p3.y == 0 form avoids that division. Only its magnitudes are kept, because the branches
        // below supply the signs.
        float ppX = Math.abs(p4.getX());
        float ppY = Math.abs(p4.getY());

        // Example with strokeWidth 4, p1 (0,0) and p2 (10,0): lt is (8,0), lb is (12,0), p3 is
        // (2,0) and ppY is 2. Since p3.y is not positive, this gives leftTop (8,2), leftBottom
        // (12,2), rightTop (8,-2) and rightBottom (12,-2).
        if (p3.getX() > 0) {
            if (p3.getY() > 0) {
                leftTop = new FloatPoint(lt_x - ppX, lt_y + ppY);
                leftBottom = new FloatPoint(lb_x - ppX, lb_y + ppY);
                rightTop = new FloatPoint(lt_x + ppX, lt_y - ppY);
                rightBottom = new FloatPoint(lb_x + ppX, lb_y - ppY);
            } else {
                leftTop = new FloatPoint(lt_x + ppX, lt_y + ppY);
                leftBottom = new FloatPoint(lb_x + ppX, lb_y + ppY);
                rightTop = new FloatPoint(lt_x - ppX, lt_y - ppY);
                rightBottom = new FloatPoint(lb_x - ppX, lb_y - ppY);
            }
        } else {
            if (p3.getY() > 0) {
                leftTop = new FloatPoint(lt_x - ppX, lt_y - ppY);
                leftBottom = new FloatPoint(lb_x - ppX, lb_y - ppY);
                rightTop = new FloatPoint(lt_x + ppX, lt_y + ppY);
                rightBottom = new FloatPoint(lb_x + ppX, lb_y + ppY);
            } else {
                leftTop = new FloatPoint(lt_x + ppX, lt_y - ppY);
                leftBottom = new FloatPoint(lb_x + ppX, lb_y - ppY);
                rightTop = new FloatPoint(lt_x - ppX, lt_y + ppY);
                rightBottom = new FloatPoint(lb_x - ppX, lb_y + ppY);
            }
        }
    }
}
