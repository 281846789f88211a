package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.c.a.i.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.core.shared.imaging.internal.patterns.Matrix2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing3.PointF2;

/**
 * Helper methods to calculate angles between two points and main axis.
 */
public final class AngleUtils {

    /**
     * Builds a rotation about {@code a} by the angle of the line from
     * {@code a} to {@code b}. Nothing is rotated when {@code b} lies right of
     * {@code a} on the same horizontal line, or when {@code a} coincides with
     * {@code b} or {@code mainPoint}.
     *
     * @param a          Point A
     * @param b          Point B
     * @param mainPoint  Main axis reference point
     * @return matrix rotated by the angle in degrees about {@code a}
     */
    public static Matrix2 computeAngle(PointF2 a, PointF2 b, PointF2 mainPoint) {
        Matrix2 result = new Matrix2();
        // When B is directly right of A the angle is zero, so the identity matrix is returned.
        if (a.getX() < b.getX() && a.getY() == b.getY()) {
            return result;
        }
        double dabs = GeometryHelper.distance(a, b);
        double dabMain = GeometryHelper.distance(a, mainPoint);
        // If A coincides with B or with mainPoint, the matrix is left unrotated. mainPoint is used
        // only for this check.
        if (dabs > 0 && dabMain > 0) {
            // Asin gives only -90 to 90 degrees, so B left of A is mirrored to π - angle. Example:
            // A (0,0), B (-1,1) gives 45°, which becomes 135°.
            double angle = MathHelper.Asin((b.getY() - a.getY()) / dabs);
            if (b.getX() < a.getX())
                angle = Math.PI - angle;
            result.rotateAt((float) GeometryHelper.toDegrees(angle), PointConverter.toPoint(a));
        }
        return result;
    }

    private AngleUtils() {
    }
}
