/*
 * Builds an EllipticalArc from a bounding rectangle and two points. It measures each point's polar
 * angle around the rectangle center with atan2 and turns the pair into a sweep whose direction
 * depends on orientation. The default orientation 2 takes the shorter way round.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.encoding.AngleConverter;

public class EllipticalArcFactory {
    public EllipticalArc createArc(FloatRectangle location, Vector3 start, Vector3 end) {
        // Uses orientation 2, the shortest signed sweep.
        return this.createArc(location, start, end, 2);
    }

    public EllipticalArc createArc(FloatRectangle location, Vector3 start, Vector3 end, int orientation) {
        FloatDimension rr2 = new FloatDimension(location.getWidth() / 2.0F, location.getHeight() / 2.0F);
        Vector3 center = new Vector3(location.getX() + rr2.getWidth(), location.getY() + rr2.getHeight());
        // atan2 yields angles in (−π, π]; the start angle is converted to degrees to match
        // EllipticalArc.
        double startAngle = MathOps.atan2(start.getY() - center.getY(), start.getX() - center.getX());
        double endAngle = MathOps.atan2(end.getY() - center.getY(), end.getX() - center.getX());
        double sweepAngle = computeSweep(startAngle, endAngle, orientation);
        return new EllipticalArc(location, AngleConverter.radiansToDegrees(startAngle), sweepAngle);
    }

    private static double computeSweep(double startAngle, double endAngle, int orientation) {
        double delta = computeAngleDelta(startAngle, endAngle, orientation);
        // Equal start and end angles give a full 360-degree sweep in every orientation.
        if (delta == 0.0D) {
            return 360.0D;
        } else {
            if (orientation == 2) {
                // Orientation 2 wraps the raw difference into [−π, π]: a difference of 3π/2
                // becomes −π/2, which is −90 degrees.
                delta = normalizeAngle(delta);
            }

            return AngleConverter.radiansToDegrees(delta);
        }
    }

    private static double normalizeAngle(double angle) {
        // One correction suffices because both inputs come from atan2, so their difference lies
        // within (−2π, 2π).
        if (angle > 3.141592653589793D) {
            angle -= 6.283185307179586D;
        } else if (angle < -3.141592653589793D) {
            angle += 6.283185307179586D;
        }

        return angle;
    }

    // Orientation 0 yields a non-negative delta, 1 a non-positive one; other values keep the raw difference.
    private static double computeAngleDelta(double from, double to, int orientation) {
        double delta;
        switch(orientation) {
        case 0:
            // From π/2 to −π/2 in orientation 0, 2π is added to the end, giving +π (180 degrees).
            // From −π/2 to π/2 in orientation 1, 2π is added to the start, giving −π.
            if (to < from) {
                to += 6.283185307179586D;
            }

            delta = to - from;
            break;
        case 1:
            if (to > from) {
                from += 6.283185307179586D;
            }

            delta = to - from;
            break;
        default:
            delta = to - from;
        }

        return delta;
    }
}
