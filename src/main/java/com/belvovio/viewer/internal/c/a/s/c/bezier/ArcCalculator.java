/*
 * Turns an arc, given by its ellipse's bounding rectangle and a begin and end point, into a
 * PathOperation holding a copy of the rectangle, the start angle in degrees and a sweep. Both
 * point angles are measured from the rectangle's midpoint, then adjustAngle and computeSweep turn
 * the pair into a sweep according to the direction code.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.c.a.s.c.shapes3.AngleConversion;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;

public class ArcCalculator {
    /**
     Computes arc path.
     
     @param rect Bounding rectangle of arc.
     @param begin Start point.
     @param end Endpoint.
     @return Arc path.
     */
    public final PathOperation compute(RectangleF2 rect, FloatPoint begin, FloatPoint end) {
        // Copies all three inputs and uses direction 2, whose sweep goes through normalizeAngle.
        return compute(rect.copy(), begin.copy(), end.copy(), 2);
    }

    /**
     Computes arc path.

     @param rect Bounding rectangle of arc.
     @param begin Start point.
     @param end Endpoint.
     @param dir Arc direction.
     @return Arc path.
     */
    public final PathOperation compute(RectangleF2 rect, FloatPoint begin, FloatPoint end, int dir)
    {
        
        // Half the width and height serve as radii, so the centre is the top-left corner plus
        // them: a 0, 0, 20, 10 rectangle gives centre (10, 5).
        final SizeF2 size = new SizeF2(rect.getWidth() / 2, rect.getHeight() / 2);
        final FloatPoint center = new FloatPoint(rect.getX() + size.getWidth(), rect.getY() + size.getHeight());

        final double startAngle = MathUtils.atan2(begin.getY() - center.getY(), begin.getX() - center.getX());
        final double endAngle = MathUtils.atan2(end.getY() - center.getY(), end.getX() - center.getX());

        double sweepAngle = computeSweep(startAngle, endAngle, dir);
        double startAngleDeg = AngleConversion.toDegrees(startAngle);

        return new PathOperation(rect.copy(), startAngleDeg, sweepAngle);
    }

    private static double computeSweep(double startAngle, double endAngle, int dir) {
        endAngle = adjustAngle(startAngle, endAngle, dir);

        double sweep;
        // A zero difference, as when both points lie at the same angle, yields a full ellipse of
        // 360.
        if (endAngle == 0) {
            sweep = 360;
        } else {
            // direction 2 keeps the sweep within [-PI, PI]
            sweep = dir == 2 ? normalizeAngle(endAngle) : endAngle;
            sweep = AngleConversion.toDegrees(sweep);
        }

        return sweep;
    }

    /**
     * Shifts by one full turn at most: 4 rad becomes about -2.28 rad.
     */
    private static double normalizeAngle(double angle) {
        if (angle > Math.PI) {
            angle -= 2 * Math.PI;
        } else if (angle < -Math.PI) {
            angle += 2 * Math.PI;
        }
        
        return angle;
    }

    /**
     * The begin parameter holds the end angle. Direction 0 lifts it a full turn when it is below
     * the start (start 1, end 0.5 gives about 5.78), direction 1 lifts the start when the end is
     * above it (start 0.5, end 1 gives about -5.78), and any other code returns the plain
     * difference.
     */
    private static double adjustAngle(double start, double begin, int dir) {
        switch (dir) {
            case 1:
                if (begin > start) {
                    start += 2 * Math.PI;
                }

                break;
            case 0:
                if (begin < start) {
                    begin += 2 * Math.PI;
                }

                break;
        }

        return begin - start;
    }
}
