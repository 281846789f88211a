/*
 * Builds a CircularArc from a bounding frame and two points by turning each point into an angle
 * around the frame's centre and choosing the sweep by direction. createArc measures both angles in
 * radians. computeSweep asks computeDelta for the raw difference for clockwise or counterclockwise
 * travel, folds it onto the shorter way for SHORTEST, and converts it to degrees. The arc receives
 * the unchanged frame plus the start angle and the sweep, both in degrees.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.AngleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public final class ArcFactory {

    public CircularArc createArc(RectangleF2 frame, FloatPoint startPointValue, FloatPoint endPointValue) {
        // The three-argument form always takes the shorter way between the two points.
        return createArc(frame, startPointValue, endPointValue, ArcDirection.SHORTEST);
    }

    public static CircularArc createArc(RectangleF2 frame, FloatPoint startPoint, FloatPoint endPoint, int direction) {
        // Half of each side gives the semi-axes, and adding them to the top-left corner gives the
        // centre.
        FloatSize radius = new FloatSize(frame.getWidth() / 2, frame.getHeight() / 2);
        FloatPoint center = new FloatPoint(frame.getX() + radius.getWidth(), frame.getY() + radius.getHeight());

        // Angles are measured from the centre in radians; the points need not lie on the ellipse,
        // because only their direction counts.
        double startAngle = MathUtils.atan2(startPoint.getY() - center.getY(), startPoint.getX() - center.getX());
        double endAngle = MathUtils.atan2(endPoint.getY() - center.getY(), endPoint.getX() - center.getX());

        double sweepAngle = computeSweep(startAngle, endAngle, direction);
        // Only the start angle is converted here, since computeSweep already returned the sweep in
        // degrees.
        startAngle = AngleConverter.toDegrees(startAngle);
        return new CircularArc(frame, startAngle, sweepAngle);
    }

    private static double computeSweep(double startAngle, double endAngle, int direction) {
        double delta = computeDelta(startAngle, endAngle, direction);
        // Equal angles mean a full circle rather than an empty arc, whatever the direction, so 360
        // degrees is returned.
        if (delta == 0)
            return 360.0;

        // atan2 keeps both angles in [-π, π], so the raw delta lies in [-2π, 2π], and one wrap of
        // 2π brings it into [-π, π]. Example: start 170°, end -170° gives a delta of -340°, which
        // is normalized to +20°.
        if (direction == ArcDirection.SHORTEST)
            delta = normalizeAngle(delta);

        return AngleConverter.toDegrees(delta);
    }

    private static double normalizeAngle(double a) {
        if (a > Math.PI)
            a = a - 2 * Math.PI;
        else if (a < -Math.PI)
            a = a + 2 * Math.PI;
        return a;
    }

    private static double computeDelta(double startAngle, double endAngle, int direction) {
        switch (direction) {
            // Clockwise sweeps stay non-negative: an end angle below the start is pushed up a full
            // turn, so start 170° and end -170° give +20°.
            case ArcDirection.CLOCKWISE:
                if (endAngle < startAngle)
                    endAngle = endAngle + 2 * Math.PI;
                break;
            // Counterclockwise sweeps stay non-positive: a start below the end is pushed up a full
            // turn, while the same 170° to -170° is left alone and gives -340°.
            case ArcDirection.COUNTERCLOCKWISE:
                if (endAngle > startAngle)
                    startAngle = startAngle + 2 * Math.PI;
                break;
        }
        // SHORTEST and any other value get the plain difference, which computeSweep then folds.
        return endAngle - startAngle;
    }
}
