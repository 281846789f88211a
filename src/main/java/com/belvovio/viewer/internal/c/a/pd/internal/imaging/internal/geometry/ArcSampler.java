/*
 * Turns arc descriptions into arrays of sampled points held as Matrix2 values with w set to 1.
 * sampleArc sizes its array with stepScale and fills it through arcPointTransformed. arcCurves
 * feeds it two fixed basis points, so the samples trace an ellipse with radii rx and ry.
 * sampleArcSegments instead walks whole-degree steps. arcToBeziers works out a circle's centre,
 * start angle and signed extent from two end points and a sweep value, then hands them to
 * arcCurves, so it also returns sampled points. Every method is static and no state is kept
 * between calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linear.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linear.Matrix3D;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.planar.PointD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public final class ArcSampler {

    private ArcSampler() {}

    public static Matrix2[] arcCurves(float rx, float ry, Matrix2 center,
                                      float degrees, float angle, float angleOffset, int mode) {
        // The two fixed points make startPt the x direction and endPt minus startPt the y
        // direction. In arcPointTransformed each sample therefore comes out as rx times cos along
        // x and ry times sin along y, before rotation and translation.
        return sampleArc(rx, ry, center,
                new Matrix2(1.0, 0.0, 0.0, 1.0),
                new Matrix2(1.0, 1.0, 0.0, 1.0),
                degrees, angle, angleOffset, mode);
    }

    public static Matrix2[] sampleArc(float rx, float ry, Matrix2 center,
                                      Matrix2 startPt, Matrix2 endPt, float degrees, float startAngle,
                                      float angleOffset, int mode) {
        // A zero sweep yields no samples and returns at once.
        if (degrees == 0) {
            return new Matrix2[0];
        }

        // A sweep with a fractional part gets one extra slot, so the partial last step still has
        // room before the exact end point.
        boolean frac = degrees % 1 != 0;
        int sign = degrees < 0 ? -1 : 1;
        float step = stepScale(degrees, mode);

        // The sample count is |degrees| times the step scale. Example: 180 degrees in mode 1 gives
        // step 0.25 and 45 slots, while mode 0 gives step 0.1 and 18 slots.
        Matrix2[] result = new Matrix2[TypeHelper.toInt(MathUtils.abs(degrees) * step + (frac ? 1 : 0))];

        Matrix3D centerTransform = Matrix3D.translation(center.getX(), center.getY(), center.getZ());
        Matrix3D offsetTransform = Matrix3D.rotation(angleOffset);

        // Every slot but the last sits i/step degrees from startAngle in the sweep's direction, so
        // 180 degrees in mode 1 lands on 0, 4, up to 172.
        for (int i = 0; i < result.length - 1; i++) {
            float deg = (i / step) * sign + startAngle;
            result[i] = arcPointTransformed(rx, ry, centerTransform, startPt, endPt, deg, offsetTransform);
        }

        // The last slot is computed from the full sweep rather than from the loop formula. The arc
        // therefore always ends exactly at startAngle plus degrees (180 in the example), even when
        // the step count falls short.
        result[result.length - 1] = arcPointTransformed(rx, ry, centerTransform, startPt, endPt, degrees + startAngle, offsetTransform);
        return result;
    }

    /**
     * Returns samples per degree: at least 1, and rising as 10/|degrees| for sweeps under 10
     * degrees, so 5 degrees gives 2. The value is then divided by 4 in mode 1 and by 10 in mode 0,
     * and any other mode keeps it as is.
     */
    public static float stepScale(float degrees, int mode) {
        float step = MathUtils.max(1.0F, MathUtils.abs(10 / degrees));

        if (mode == 1) {
            step /= 4;
        } else if (mode == 0) {
            step /= 10;
        }
        return step;
    }

    public static Matrix2[] sampleArcSegments(float rx, float ry, Matrix2 center,
                                              Matrix2 startPt, Matrix2 endPt,
                                              float startAngle, float endAngle, int segments) {
        // Both angles are converted to degrees and rounded to whole numbers, so the walk below
        // moves in integer degrees.
        int start = TypeHelper.toInt(MathUtils.round((double) GeometryMath.toDegrees(startAngle), 0));
        int end = TypeHelper.toInt(MathUtils.round((double) GeometryMath.toDegrees(endAngle), 0));
        // The step is the span divided by segments minus 1, rounded, and never below 1. Example: 0
        // to 90 with 4 segments gives step 30 and points at 0, 30, 60 and 90, while 0 to 100 gives
        // step 33 and stops at 99. The end angle is hit only when the span divides evenly, and an
        // end before the start yields an empty array.
        int step = TypeHelper.toInt(
                MathUtils.max(MathUtils.round((double) (end - start) / (segments - 1), 0), 1.0));

        ItemList<Matrix2> points = new ItemList<>();
        Matrix3D centerTransform = Matrix3D.translation(center.getX(), center.getY(), center.getZ());

        for (int deg = start; deg <= end; deg += step) {
            points.addItem(arcPoint(rx, rx * ry, centerTransform, startPt, endPt, deg));
        }
        return points.toArray(new Matrix2[0]);
    }

    private static Matrix2 arcPoint(float rx, float ry, Matrix3D centerTransform,
                                    Matrix2 startPt, Matrix2 endPt, float degrees) {
        return arcPointTransformed(rx, ry, centerTransform, startPt, endPt, degrees, Matrix3D.rotation(0.0));
    }

    private static Matrix2 arcPointTransformed(float rx, float ry, Matrix3D centerTransform,
                                               Matrix2 startPt, Matrix2 endPt, float degrees, Matrix3D offsetTransform) {
        Matrix2 point = new Matrix2();
        // The sample is rx times cos times startPt, plus ry times sin times the vector from
        // startPt to endPt, so the two points act as the arc's two axis directions.
        Matrix2 delta = Matrix2.subtract(endPt, startPt);

        double rad = degrees * Math.PI / 180.0;
        double sinDeg = MathUtils.sin(rad);
        double cosDeg = MathUtils.cos(rad);

        point.setX((float) (rx * cosDeg * startPt.getX() + ry * sinDeg * delta.getX()));
        point.setY((float) (rx * cosDeg * startPt.getY() + ry * sinDeg * delta.getY()));
        point.setZ((float) (rx * cosDeg * startPt.getZ() + ry * sinDeg * delta.getZ()));
        point.setW(1.0);

        // The offset rotation is applied before the centre translation, so it turns the point
        // about the arc's own origin and the translation then places it at the centre.
        point.transform(offsetTransform);
        point.transform(centerTransform);

        return point;
    }

    public static Matrix2[] arcToBeziers(Matrix2 start, Matrix2 end, double sweepAngle, int mode) {
        double eps = 1.0e-13;
        // swap records whether the points run left to right, or bottom to top when their x values
        // agree within eps. It decides below how the start angle and extent are normalised.
        boolean swap = start.getX() < end.getX();

        if (MathUtils.abs(start.getX() - end.getX()) < eps) {
            swap = start.getY() < end.getY();
            if (MathUtils.abs(start.getY() - end.getY()) < eps) {
                // Coincident end points give no arc and a null result, which callers must check.
                return null;
            }
        }

        // Since arcAngle/4 equals atan(sweepAngle), offset is half the chord times sweepAngle, the
        // arc's height above the chord. radius is then the circle radius for chord d and that
        // height. Example: sweepAngle 1 gives a 180-degree arc with offset d/2 and radius d/2.
        double arcAngle = 4 * MathUtils.atan(sweepAngle);
        double d = Matrix2.distance(start, end);
        double offset = d * MathUtils.tan(arcAngle / 4) / 2.0;
        double radius = (4 * offset * offset + d * d) / (8 * offset);

        int sign = 1;
        if (sweepAngle < 0.0) {
            sign = -1;
        }

        double dx = (end.getX() - start.getX()) / d;
        double dy = (end.getY() - start.getY()) / d;

        // xd is the distance from the chord midpoint to the circle centre, and it is 0 in the
        // half-circle case.
        double xd = MathUtils.sqrt(radius * radius - (d * d / 4));
        // A negative radicand yields NaN; treat it as no offset of the centre.
        if (DoubleChecks.isNaN(xd)) {
            xd = 0.0;
        }

        // The centre lies xd from the chord midpoint along the perpendicular (-dy, dx), on the
        // side chosen by the sweep's sign.
        double xf = (start.getX() + end.getX()) / 2.0 - sign * xd * dy;
        double yf = (start.getY() + end.getY()) / 2.0 + sign * xd * dx;

        double arcSpread = GeometryMath.toDegrees(arcAngle);

        // When the radius is smaller than the height, the arc covers more than half the circle, so
        // the centre moves to the other side of the chord. Example: sweepAngle 2 gives offset d
        // and radius 5d/8.
        if (MathUtils.abs(radius) < MathUtils.abs(offset)) {
            xf = (start.getX() + end.getX()) / 2.0 + sign * xd * dy;
            yf = (start.getY() + end.getY()) / 2.0 - sign * xd * dx;
        }

        double slope = GeometryMath.getLineAngle(
                new PointD(start.getX(), start.getY()),
                new PointD(end.getX(), end.getY()));
        Matrix2 center = new Matrix2(xf, yf, 0.0, 1.0);

        // The start angle comes from the chord's angle and half of what the arc leaves of 180
        // degrees. extent is the arc's span in degrees, with the sign opposite to sweepAngle's.
        double rotationAngle = -slope - (sign * (180.0 - arcSpread) / 2.0);
        double extent = -sign * (arcSpread);
        // Where a branch adds extent to rotationAngle and negates extent, the same span of angles
        // is covered but walked from its other end.
        if (!swap) {
            if (MathUtils.abs(rotationAngle) < 180.0) {
                rotationAngle += 180;
                if (rotationAngle < 0) {
                    rotationAngle += extent;
                    extent *= -1;
                } else if (sign > 0) {
                    rotationAngle += extent;
                    extent *= -1;
                }
            } else {
                rotationAngle -= 180;
            }
        }

        if (swap && (MathUtils.abs(rotationAngle) < 180.0)) {
            if (rotationAngle < 0.0) {
                rotationAngle = 360.0 + rotationAngle + extent;
                extent *= -1;
            } else if (sign > 0) {
                rotationAngle += extent;
                extent *= -1;
            }
        }

        double r = MathUtils.abs(radius);
        // Both radii are |radius|, so arcCurves samples a circle, and a negative sweep acts only
        // through sign.
        return arcCurves((float) r, (float) r, center, (float) extent, (float) rotationAngle, 0.0F, mode);
    }
}
