package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.OptionalValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;

public final class GeometryHelper {
    /**
     * Computes angle (in degrees) of a vector.
     *
     * @param x1 Starting x coord
     * @param y1 Starting y coord
     * @param x2 Ending x coord
     * @param y2 Ending y coord
     * @return Angle in degrees between the starting and ending points
     */
    public static double getAngleDegrees(double x1, double y1, double x2, double y2) {
        // Using y1 - y2 treats Y as growing downward, so angles turn counterclockwise on screen.
        // For example, (0,0) to (1,-1) gives 45.
        return MathHelper.atan2(y1 - y2, x2 - x1) * (180.0 / Math.PI);
    }

    /**
     * Computes the intersection point of two line segments, or an empty value.
     *
     * @param p1 Start point of segment 1
     * @param p2 End point of segment 1
     * @param p3 Start point of segment 2
     * @param p4 End point of segment 2
     * @return The intersection point of two line segments, or an empty value
     */
    public static OptionalValue<PointF2> intersectSegments(
            com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 p1,
            com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 p2,
            com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 p3,
            com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 p4) {
        double s, t;
        double denom;

        // s and t are the numerators of the parameters along segment 1 and segment 2. Both share
        // denom, the cross product of the two direction vectors.
        s = (p1.getY() - p3.getY()) * (p4.getX() - p3.getX()) - (p1.getX() - p3.getX()) * (p4.getY() - p3.getY());
        t = (p2.getX() - p1.getX()) * (p1.getY() - p3.getY()) - (p2.getY() - p1.getY()) * (p1.getX() - p3.getX());

        denom = (p2.getX() - p1.getX()) * (p4.getY() - p3.getY()) - (p2.getY() - p1.getY()) * (p4.getX() - p3.getX());

        // areEqual accepts only an exact zero, so nearly parallel segments still reach the
        // division below.
        if (areEqual(denom, 0)) {
            // A zero s means p1 lies on the line through p3 and p4, so the segments are collinear.
            // Overlap is then tested on both axes.
            if (areEqual(s, 0)) {
                if (isWithin(p1, p3, p4)) {
                    return new OptionalValue<>(p1.Clone());
                } else if (isWithin(p3, p1, p2)) {
                    return new OptionalValue<>(p3.Clone());
                } else if (isWithin(p2, p3, p4)) {
                    return new OptionalValue<>(p2.Clone());
                } else {
                    return new OptionalValue<>();
                }
            } else {
                return new OptionalValue<>();
            }
        }

        // Rounding to 14 decimals lets values that float error pushes just past an endpoint, such
        // as 1.0000000000000002, count as touching.
        s = MathHelper.round(s / denom, 14);
        if (s < 0 || s > 1.0) {
            return new OptionalValue<>();
        }

        t = MathHelper.round(t / denom, 14);
        if (t < 0 || t > 1.0) {
            return new OptionalValue<>();
        }

        return new OptionalValue<>(new com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2((float) (p1.getX() + s * (p2.getX() - p1.getX())), (float) (p1.getY() + s * (p2.getY() - p1.getY()))));
    }

    /**
     * Computes the distance from a point to a segment and stores the closest point of the segment in closest[0].
     */
    public static double distanceToSegment(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 point, com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 p1, com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 p2, com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2[] closest) {
        // closest needs at least one slot. The degenerate branch copies into closest[0], so that
        // element must already exist; the other branches replace it.
        float dx = p2.getX() - p1.getX();
        float dy = p2.getY() - p1.getY();
        if ((areEqual(dx, 0.0f)) &&
                (areEqual(dy, 0.0f))) {
            p1.CloneTo(closest[0]);
            dx = point.getX() - p1.getX();
            dy = point.getY() - p1.getY();
            return MathHelper.sqrt(dx * dx + dy * dy);
        }
        // t projects point onto the segment and is clamped to an endpoint. For point (1,1), p1
        // (0,0) and p2 (2,0), t is 0.5, closest is (1,0) and the distance is 1.
        float t = ((point.getX() - p1.getX()) * dx + (point.getY() - p1.getY()) * dy) / (dx * dx + dy * dy);
        if (t < 0.0F) {
            closest[0] = new com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2(p1.getX(), p1.getY());
            dx = point.getX() - p1.getX();
            dy = point.getY() - p1.getY();
        } else {
            if (t > 1.0F) {
                closest[0] = new com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2(p2.getX(), p2.getY());
                dx = point.getX() - p2.getX();
                dy = point.getY() - p2.getY();
            } else {
                closest[0] = new com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2(p1.getX() + t * dx, p1.getY() + t * dy);
                dx = point.getX() - closest[0].getX();
                dy = point.getY() - closest[0].getY();
            }
        }
        return MathHelper.sqrt(dx * dx + dy * dy);
    }

    /**
     * Builds four points: p1, the edge point opposite the angle, and two points offset to either side of their midpoint.
     */
    public static com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2[] getArcPoints(double startAngle, double width, double height, com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 p1) {
        // p2 is the edge point opposite startAngle. p3 and p4 sit half the chord length either
        // side of the midpoint, so all four points lie on the circle with diameter p1-p2.
        com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 p2 = getEdgePoint(startAngle > 0.0D ? startAngle - 180.0D : startAngle + 180.0D, width, height).Clone();

        double d = distance(p1.getX(), p1.getY(), p2.getX(), p2.getY()) / 2.0D;
        com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 p3 = interpolatePoint(p1.getX(), p1.getY(), p2.getX(), p2.getY(), 0.5D, d).Clone();
        com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 p4 = interpolatePoint(p1.getX(), p1.getY(), p2.getX(), p2.getY(), 0.5D, -d).Clone();

        return new com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2[]{p1, p3, p2, p4};
    }

    public static double distance(double x1, double y1, double x2, double y2) {
        return MathHelper.sqrt(MathHelper.pow(x2 - x1, 2) + MathHelper.pow(y2 - y1, 2));
    }

    /**
     * Finds where a ray from the center of a width x height rectangle at the given angle meets the rectangle's edge.
     */
    public static com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 getEdgePoint(double angle, double width, double height) {
        com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 focus = new com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2((float) (width / 2.0D), (float) (height / 2.0D));
        // The origin is at the top left with Y downward. Angles beyond +/-90 degrees aim at the
        // left edge, and the rest aim at the right edge.
        com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 result = new com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2(MathHelper.abs(angle) > 90.0D ? 0.0F : (float) width, (float) (height / 2.0D));

        result.setY((float) (height / 2.0D - MathHelper.tan(angle * (Math.PI / 180.0D)) * (result.getX() - focus.getX())));

        // A Y outside 0..height means the ray leaves through the top or bottom first. For example,
        // 100 x 50 at 45 degrees first gives (100,-25), which is clipped to (75,0).
        if (result.getY() < 0.0f) {
            intersectLines(focus.Clone(), result.Clone(), new com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2(0.0F, 0.0F), new com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2((float) width, 0.0F)).CloneTo(result);
        } else if (result.getY() > height) {
            intersectLines(focus.Clone(), result.Clone(), new com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2(0.0F, (float) height), new com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2((float) width, (float) height)).CloneTo(result);
        }

        return result;
    }

    /**
     * Returns the point at fraction t along the line, moved by offset perpendicular to it.
     */
    public static com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 interpolatePoint(double p1x, double p1y, double p2x, double p2y, double t, double offset) {
        double pt_x = p1x + t * (p2x - p1x);
        double pt_y = p1y + t * (p2y - p1y);
        // theta is the direction from p2 to p1 turned by 90 degrees. With p1 (0,0), p2 (2,0), t
        // 0.5 and offset 1, the result is (1,-1).
        double theta = MathHelper.atan2(p1y - p2y, p1x - p2x) + (Math.PI / 2);
        com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 pt = new com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2((float) (pt_x + MathHelper.cos(theta) * offset), (float) (pt_y + MathHelper.sin(theta) * offset));
        return pt;
    }

    public static boolean areEqual(double a, double b) {
        // Double.MIN_VALUE is the smallest positive double, so this is true only when a - b is
        // exactly zero.
        return areEqualWithin(a, b, Double.MIN_VALUE);
    }

    public static boolean areEqualWithin(double a, double b, double epsilon) {
        return MathHelper.abs(a - b) < epsilon;
    }

    private static boolean isWithin(PointF2 p, PointF2 a, PointF2 b) {
        return p.getX() >= Math.min(a.getX(), b.getX()) && p.getX() <= Math.max(a.getX(), b.getX())
                && p.getY() >= Math.min(a.getY(), b.getY()) && p.getY() <= Math.max(a.getY(), b.getY());
    }

    /**
     * Intersects the infinite lines through f1-f2 and s1-s2; returns a NaN point if they are parallel.
     */
    public static com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 intersectLines(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 f1, com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 f2, com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 s1, com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2 s2) {
        // Each line is held as a*x + b*y = c and solved by Cramer's rule.
        double a1 = f2.getY() - f1.getY();
        double b1 = f1.getX() - f2.getX();
        double a2 = s2.getY() - s1.getY();
        double b2 = s1.getX() - s2.getX();

        double delta = a1 * b2 - a2 * b1;
        // Same exact-zero test as areEqual. Parallel or coincident lines yield NaN coordinates.
        if (MathHelper.abs(delta) <= Double.MIN_VALUE) {
            return new com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2(Float.NaN, Float.NaN);
        }
        double c1 = a1 * f1.getX() + b1 * f1.getY();
        double c2 = a2 * s1.getX() + b2 * s1.getY();

        return new com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2((float) ((b2 * c1 - b1 * c2) / delta), (float) ((a1 * c2 - a2 * c1) / delta));
    }
}
