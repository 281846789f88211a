/*
 * Stateless 2D helpers over FloatPoint and RectangleF2: translation, polar points, bounding-box
 * growth, a segment–circle hit test, rectangle union, fitting one rectangle inside another, and
 * Bezier sampling. adjustPoint builds a rectangle and hands it to pushOutOfRect, which reads the
 * offsets that computeOverlap writes into one-element arrays. sampleBezier derives control points
 * with distance, subtractPoints, scalePoint and addPoints, then evaluates cubicPoint.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

class Geometry2 {

    // Vector operations

    public static FloatPoint translate(FloatPoint e1, float dx, float dy)    {
        // With a zero offset the same instance comes back, so callers must not assume they got a
        // fresh point they can mutate.
        return (dx == 0 && dy == 0) ? e1 : new FloatPoint(e1.getX() + dx, e1.getY() + dy);
    }

    /**
     * Writes how far w2 must move for its edges to reach inside w1's, and returns true when either
     * offset is nonzero. For w1 at x 5..15 and w2 at 0..10, leftX is 5, so overlapX is 5.
     */
    public static boolean computeOverlap(RectangleF2 w1, RectangleF2 w2, float[] overlapX, float[] overlapY) {
        overlapX[0] = 0; overlapY[0] = 0;
        float leftX = w1.getLeft() - w2.getLeft();
        if (leftX > 0)
        {
            overlapX[0] = leftX;
        }
        // This check runs after the left one, so when w2 is wider than w1 and both apply, the
        // negative right offset wins; top and bottom behave the same.
        float rightX = w1.getRight() - w2.getRight();
        if (rightX < 0)
        {
            overlapX[0] = rightX;
        }
        float topY = w1.getTop() - w2.getTop();
        if (topY > 0)
        {
            overlapY[0] = topY;
        }
        float bottomY = w1.getBottom() - w2.getBottom();
        if (bottomY < 0)
        {
            overlapY[0] = bottomY;
        }
        return (overlapX[0] != 0 || overlapY[0] != 0);
    }

    /**
     * Takes the angle in degrees and returns center plus distance times (cos, sin); 90 degrees at
     * distance 10 around (0, 0) gives about (0, 10).
     */
    public static FloatPoint polarPoint(double angle, double distanceFromCenter, FloatPoint center)
    {
        double angleInRadians = angle * (Math.PI / 180);
        angleInRadians = angleInRadians % (2.0 * Math.PI);
        double x = distanceFromCenter * MathUtils.cos(angleInRadians) + center.getX();
        double y = distanceFromCenter * MathUtils.sin(angleInRadians) + center.getY();
        return new FloatPoint((float)x, (float)y);
    }

    /**
     * Grows the box held in the four one-element arrays to include point; the arrays must be
     * seeded, for example with the first point, or the seed values stay in the box.
     */
    public static void clampToPoint(FloatPoint point, float[] minX, float[] minY, float[] maxX, float[] maxY)
    {
        minX[0] = MathUtils.min(minX[0], point.getX());
        maxX[0] = MathUtils.max(maxX[0], point.getX());
        minY[0] = MathUtils.min(minY[0], point.getY());
        maxY[0] = MathUtils.max(maxY[0], point.getY());
    }

    /**
     * Solves a quadratic for the parameter t along the segment, where t 0 is arrowPoint and t 1 is
     * edgePoint, and reports whether the circle outline is crossed within the segment.
     */
    public static boolean segmentIntersectsCircle(FloatPoint arrowPoint, FloatPoint edgePoint, FloatPoint circleCenter, double circleRadius)
    {
        ItemCollection edgeSegment = new ItemCollection(edgePoint.getX() - arrowPoint.getX(), edgePoint.getY() - arrowPoint.getY());
        ItemCollection cTerm = new ItemCollection(arrowPoint.getX() - circleCenter.getX(), arrowPoint.getY() - circleCenter.getY());

        double a = edgeSegment.dot(edgeSegment.copy());
        double b = 2 * cTerm.dot(edgeSegment.copy());
        double c = cTerm.dot(cTerm.copy()) - (circleRadius * circleRadius);

        double d = b * b - 4 * a * c;

        if (d < 0) // no real roots, no intersection
        {
            return false;
        }

        // With a 100, b -100 and c 21, d is 1600 and q is 40, so t1 is 0.3 and t2 is 0.7 and the
        // result is true. A zero-length segment makes both roots NaN and the result false.
        double q = MathUtils.sqrt(d);

        double t1 = (-b - q) / (2 * a);
        double t2 = (-b + q) / (2 * a);

        if (t1 >= 0 && t1 <= 1) // whether an intersection point lies within the line segment or not.
        {
            return true;
        }

        if (t2 >= 0 && t2 <= 1)
        {
            return true;
        }

        // A segment lying wholly inside the circle has both roots outside 0..1 and so also ends
        // here as no intersection.
        return false;
    }


    /**
     * Tracks the extreme edges; (0, 0, 10, 10) and (5, 5, 10, 10) give (0, 0, 15, 15).
     */
    public static RectangleF2 unionOfRects(RectangleF2[] rectangles)
    {
        // No input yields the shared RectangleF2.EMPTY, and a single input is returned itself, not
        // a copy.
        if (rectangles.length == 0)
        {
            RectangleF2 empty = RectangleF2.EMPTY;
            return empty;
        }
        else if (rectangles.length == 1)
        {
            return rectangles[0];
        }
        else
        {
            RectangleF2 all = rectangles[0].copy();

            float minLeft = all.getLeft();
            float maxRight = all.getRight();
            float minTop = all.getTop();
            float maxBottom = all.getBottom();
            for (int i = 1; i < rectangles.length; i++)
            {
                RectangleF2 next = rectangles[i].copy();
                minLeft = MathUtils.min(next.getLeft(), minLeft);
                maxRight = MathUtils.max(next.getRight(), maxRight);
                minTop = MathUtils.min(next.getTop(), minTop);
                maxBottom = MathUtils.max(next.getBottom(), maxBottom);
            }

            all = new RectangleF2(minLeft, minTop, maxRight - minLeft, maxBottom - minTop);

            return all;
        }
    }

/**
 * Places a width-by-height rectangle at point and returns the top-left position that fits it
 * within bounds.
 */
public static FloatPoint adjustPoint(FloatPoint point, float width, float height, RectangleF2 bounds) {
    RectangleF2 entityBounds = new RectangleF2(point.getX(), point.getY(), width, height);
    return pushOutOfRect(entityBounds, bounds.copy());
}
    /**
     * Passes the bounds w2 as computeOverlap's first argument, so the offsets move w1 back inside
     * w2. An entity at x 25..35 in bounds 0..30 gets overlapX -5 and moves to x 20.
     */
    public static FloatPoint pushOutOfRect(RectangleF2 w1, RectangleF2 w2) {
        FloatPoint result = new FloatPoint(w1.getX(), w1.getY());
        float xOffset = 0.0f;
        float yOffset = 0.0f;

        // Offsets by which the bounds stick out of the entity rectangle
        float[] overlapX = {0.0f};
        float[] overlapY = {0.0f};
        // W1 stays put when nothing sticks out, or when only one offset exists and the rectangles
        // are apart along that axis. For example, an entity at 0..10 against bounds at 20..30
        // gives overlapX 20 but no move.
        boolean noIntersection = !computeOverlap(w2.copy(), w1.copy(), overlapX, overlapY) ||
                (overlapX[0] != 0 && overlapY[0] == 0 && (w2.getLeft() > w1.getRight() || w2.getRight() < w1.getLeft())) ||
                (overlapY[0] != 0 && overlapX[0] == 0 && (w2.getTop() > w1.getBottom() || w2.getBottom() < w1.getTop()));

        xOffset = overlapX[0];
        yOffset = overlapY[0];

        if (noIntersection) {
            return result;
        }
        else {
            return translate(result.copy(), xOffset, yOffset);
        }
    }
    /**
     * Returns 11 points on a cubic from startPoint to endPoint with control points ix = start +
     * (end - previous) * gap1 and iy = end + (start - next) * gap2. distXGap and distYGap are the
     * neighbour chords compared with the segment length distTGap.
     */
    public static FloatPoint[] sampleBezier(FloatPoint previousPoint, FloatPoint startPoint, FloatPoint endPoint, FloatPoint nextPoint)
    {
        double distTGap = Geometry2.distance(startPoint.copy(), endPoint.copy());
        double distXGap = Geometry2.distance(previousPoint.copy(), endPoint.copy());
        double distYGap = Geometry2.distance(startPoint.copy(), nextPoint.copy());

        FloatPoint oxt = startPoint.copy();
        FloatPoint ix = new FloatPoint(), iy = new FloatPoint(), oxe = new FloatPoint();
        // Control point distances depend on how the neighbouring gaps compare with the segment length
        if (distXGap / 6.0 < distTGap / 2.0 && distYGap / 6.0 < distTGap / 2.0)
        {
            // Both chords under three times the segment: the factor is 1/6, or 1/3 when the
            // neighbour coincides, which puts the control point a third along the segment. Start
            // (0, 0), end (10, 0), previous (-10, 0) and next (20, 0) give ix (3.33, 0) and iy
            // (6.67, 0).
            float minGap1 = 0.33333334f;
            float minGap2 = 0.33333334f;
            if (FloatPoint.areNotEqual(previousPoint, startPoint))
            {
                minGap1 = 0.16666667f;
            }
            if (FloatPoint.areNotEqual(endPoint, nextPoint))
            {
                minGap2 = 0.16666667f;
            }
            Geometry2.addPoints(startPoint.copy(), Geometry2.scalePoint(subtractPoints(endPoint.copy(), previousPoint.copy()).copy(), minGap1).copy()).copyTo(ix);
            Geometry2.addPoints(endPoint.copy(), Geometry2.scalePoint(subtractPoints(startPoint.copy(), nextPoint.copy()).copy(), minGap2).copy()).copyTo(iy);
        }
        else if (distXGap / 6.0 >= distTGap / 2.0 && distYGap / 6.0 >= distTGap / 2.0)
        {
            // Both chords long: each control point lies exactly half the segment length from its
            // endpoint.
            float gap1 = (float) (distTGap / 2.0 / distXGap);
            float gap2 = (float) (distTGap / 2.0 / distYGap);
            // A chord is zero here only if the segment is too, where the division gives NaN; the
            // factor becomes 0.
            if (distXGap == 0.0)
            {
                gap1 = 0.0f;
            }
            if (distYGap == 0.0)
            {
                gap2 = 0.0f;
            }
            Geometry2.addPoints(startPoint.copy(), Geometry2.scalePoint(subtractPoints(endPoint.copy(), previousPoint.copy()).copy(), gap1).copy()).copyTo(ix);
            Geometry2.addPoints(endPoint.copy(), Geometry2.scalePoint(subtractPoints(startPoint.copy(), nextPoint.copy()).copy(), gap2).copy()).copyTo(iy);
        }
        else if (distXGap / 6.0 >= distTGap / 2.0)
        {
            float gap1 = (float) (distTGap / 2.0 / distXGap);
            if (distXGap == 0.0)
            {
                gap1 = 0.0f;
            }
            float gap2 = 0.0f;
            if (distYGap != 0.0 && distXGap != 0.0)
            {
                // This reduces to distTGap / 2 / distXGap, so both control points use the long
                // chord's factor.
                gap2 = (float) (distTGap / 2.0 / distYGap * (distYGap / distXGap));
            }
            Geometry2.addPoints(startPoint.copy(), Geometry2.scalePoint(subtractPoints(endPoint.copy(), previousPoint.copy()).copy(), gap1).copy()).copyTo(ix);
            Geometry2.addPoints(endPoint.copy(), Geometry2.scalePoint(subtractPoints(startPoint.copy(), nextPoint.copy()).copy(), gap2).copy()).copyTo(iy);
        }
        else
        {
            float gap1 = 0.0f;
            if (distXGap != 0.0 && distYGap != 0.0)
            {
                // Mirror of the previous branch with distYGap the long chord: gap1 reduces to the
                // same value as gap2.
                gap1 = (float) (distTGap / 2.0 / distXGap * (distXGap / distYGap));
            }
            float gap2 = (float) (distTGap / 2.0 / distYGap);
            if (distYGap == 0.0)
            {
                gap2 = 0.0f;
            }
            Geometry2.addPoints(startPoint.copy(), Geometry2.scalePoint(subtractPoints(endPoint.copy(), previousPoint.copy()).copy(), gap1).copy()).copyTo(ix);
            Geometry2.addPoints(endPoint.copy(), Geometry2.scalePoint(subtractPoints(startPoint.copy(), nextPoint.copy()).copy(), gap2).copy()).copyTo(iy);
        }
        endPoint.copyTo(oxe);
        // The loop writes each sample into the array's existing element with copyTo rather than
        // storing the new point.
        FloatPoint[] points1 = (FloatPoint[])SystemArray.createView(SystemArray.createArray(TypeUtil.getType(FloatPoint.class), 11));
        // t runs 0, 0.1, ... 1.0, so the first sample equals startPoint and the last equals
        // endPoint.
        for (int index = 0; index <= 10; ++index)
        {
            FloatPoint p = Geometry2.cubicPoint(oxt.copy(), ix.copy(), iy.copy(), oxe.copy(), index / 10.0f);
            p.copyTo(points1[index]);
        }
        return points1;
    }
    /**
     * Weights are (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3; at t 0.5 these are 0.125, 0.375, 0.375
     * and 0.125.
     */
    private static FloatPoint cubicPoint(FloatPoint p0, FloatPoint p1, FloatPoint p2, FloatPoint p3, float t)
    {
        float q = 1.0f  -t;
        float f1 = (float)MathUtils.pow(q, 3.0);
        float f2 = (float)MathUtils.pow(t, 3.0);
        return new FloatPoint(f1 * p0.getX() + 3.0f * t * q * q * p1.getX() + 3.0f * t * t * q * p2.getX() + f2 * p3.getX(),
                f1 * p0.getY() + 3.0f * t * q * q * p1.getY() + 3.0f * t * t * q * p2.getY() + f2 * p3.getY());
    }

    private static FloatPoint addPoints(FloatPoint p1, FloatPoint p2)
    {
        return new FloatPoint(p1.getX() + p2.getX(), p1.getY() + p2.getY());
    }

    private static FloatPoint subtractPoints(FloatPoint p1, FloatPoint p2)
    {
        return new FloatPoint(p1.getX() - p2.getX(), p1.getY() - p2.getY());
    }

    private static FloatPoint scalePoint(FloatPoint point, float s)
    {
        return new FloatPoint(point.getX() * s, point.getY() * s);
    }

    private static double distance(FloatPoint p1, FloatPoint p2)
    {
        return MathUtils.sqrt(MathUtils.pow((p1.getX() - p2.getX()), 2.0) + MathUtils.pow((p1.getY() - p2.getY()), 2.0));
    }
}
