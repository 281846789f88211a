/*
 * Triangle cap: its base spans the stroke width at the end point and its tip lies half the width
 * beyond it. prepare builds the three points with computeSides, from secondPoint toward firstPoint
 * for the first end or from fourthPoint toward thirdPoint otherwise. draw emits them as an open
 * corner-tip-corner line, and the outline is left untrimmed. prepare must run before draw, which
 * reads the points it sets.
 */
package com.belvovio.viewer.internal.c.a.s.c.arrows;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.path2.PathSink;

public class TrailingCap extends CapBase {

    private boolean firstSide;
    private FloatPoint offsetPoint;
    private FloatPoint normalPoint;
    private FloatPoint oppositePoint;

    protected TrailingCap(boolean firstSide, float strokeWidth, PathSink path,
                          FloatPoint firstPoint, FloatPoint secondPoint,
                          FloatPoint thirdPoint, FloatPoint fourthPoint) {
        super(strokeWidth, path, firstPoint, secondPoint, thirdPoint, fourthPoint);
        this.firstSide = firstSide;
    }

    @Override
    public void prepare() {
        // For the other end the two base corners are exchanged in place after computeSides and
        // before draw reads them.
        if (firstSide)
            computeSides(secondPoint, firstPoint);
        else {
            computeSides(fourthPoint, thirdPoint);
            swapPoints(normalPoint, oppositePoint);
        }
    }

    @Override
    public void finish() {
    }

    @Override
    public void draw() {
        if (firstSide) {
            path.appendMoveTo(oppositePoint.getX(), oppositePoint.getY());
            path.appendLineTo(offsetPoint.getX(), offsetPoint.getY());
            path.appendLineTo(normalPoint.getX(), normalPoint.getY());
        } else {
            path.appendMoveTo(normalPoint.getX(), normalPoint.getY());
            path.appendLineTo(offsetPoint.getX(), offsetPoint.getY());
            path.appendLineTo(oppositePoint.getX(), oppositePoint.getY());
        }
    }

    /**
     * a1 and b1 are the absolute cosine and sine of A-B, and the coordinate comparisons set the
     * signs so the tip moves away from A. The step back then puts the base back on B. Example:
     * A=(0,0), B=(10,0), width 4 gives tip (12,0), base (10,0), f1 (2,0), f2 (0,2), normalPoint
     * (10,2) and oppositePoint (10,-2). Coincident A and B make c1 zero and every coordinate NaN.
     */
    private void computeSides(FloatPoint pointA, FloatPoint pointB) {
        float w2 = strokeWidth / 2;
        float a1, b1, c1;
        float a2, b2;
        FloatPoint m2, m3;

        FloatPoint f1, f2;
        float x = 0, y = 0;

        // direction of AB scaled to half the width
        b1 = Math.abs(pointA.getY() - pointB.getY());
        a1 = Math.abs(pointA.getX() - pointB.getX());
        c1 = (float) Math.sqrt(a1 * a1 + b1 * b1);
        a1 /= c1; //cos
        b1 /= c1; //sin
        x = w2;
        y = x * b1;
        x = x * a1;

        // tip point beyond B
        if (pointA.getX() < pointB.getX())
            x = pointB.getX() + x;
        else
            x = pointB.getX() - x;

        if (pointA.getY() < pointB.getY())
            y = pointB.getY() + y;
        else
            y = pointB.getY() - y;

        float tipX = x;
        float tipY = y;

        // step back from the tip by half the width
        if (pointA.getX() < pointB.getX())
            x = x - w2 * a1;
        else
            x = x + w2 * a1;

        if (pointA.getY() < pointB.getY())
            y = y - w2 * b1;
        else
            y = y + w2 * b1;

        // vector from the base point to the tip
        f1 = new FloatPoint(tipX - x, tipY - y);

        // perpendicular of half the width
        if (f1.getY() == 0)
            f2 = new FloatPoint(-f1.getY() / f1.getX(), 1f);
        else
            f2 = new FloatPoint(1f, -f1.getX() / f1.getY());
        f2 = normalize(f2, w2);
        a2 = Math.abs(f2.getX());
        b2 = Math.abs(f2.getY());

        //calculate corners
        if (f1.getX() > 0)
            if (f1.getY() > 0) {
                m2 = new FloatPoint(x - a2, y + b2);
                m3 = new FloatPoint(x + a2, y - b2);
            } else {
                m2 = new FloatPoint(x + a2, y + b2);
                m3 = new FloatPoint(x - a2, y - b2);
            }
        else if (f1.getY() > 0) {
            m2 = new FloatPoint(x - a2, y - b2);
            m3 = new FloatPoint(x + a2, y + b2);
        } else {
            m2 = new FloatPoint(x + a2, y - b2);
            m3 = new FloatPoint(x - a2, y + b2);
        }

        this.normalPoint = m2;
        this.oppositePoint = m3;
        this.offsetPoint = new FloatPoint(tipX, tipY);
    }
}
