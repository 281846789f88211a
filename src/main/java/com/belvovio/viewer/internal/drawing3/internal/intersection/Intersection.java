/*
 * Tests straight segments against segments and rectangles, and finds where a cubic curve in power
 * form crosses a line segment. intersectsRectangle runs intersectsSegment on each of the
 * rectangle's four edges in turn. intersectsSegment reports the crossing point through a
 * one-element array slot that it resets on every call. intersectCubicWithLine substitutes the
 * curve polynomials, as produced per axis by cubicCoefficients, into the line's implicit equation
 * and passes the resulting cubic to solveCubic. solveCubic falls back to solveQuadratic and then
 * solveLinear when leading coefficients are zero, and the roots are then filtered to the curve's
 * and the segment's parameter ranges.
 */
package com.belvovio.viewer.internal.drawing3.internal.intersection;

import com.belvovio.viewer.internal.collections.hashing.DoubleKeyedMap;
import com.belvovio.viewer.internal.drawing3.internal.constants.ColorConstants;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public final class Intersection {
    /**
     * Returns true as soon as one edge is crossed, testing (x1,y1)-(x2,y1), (x2,y1)-(x2,y2),
     * (x2,y2)-(x1,y2) and (x1,y2)-(x1,y1) in that order; a segment lying wholly inside the
     * rectangle crosses no edge and gives false.
     */
    public static boolean intersectsRectangle(RectangleF2 rect, double x1s, double y1s, double x2s, double y2s) {
        PointF2 result = new PointF2();

        double x1 = rect.getX(), y1 = rect.getY();
        double x2 = x1 + rect.getWidth(), y2 = y1 + rect.getHeight();

        // intersectsSegment may replace the slot's element with a new PointF2 on a hit, so after
        // each call the slot's point is copied back into result and the slot is reset before the
        // next edge.
        PointF2[] result2 = {result};
        boolean intersection = intersectsSegment(x1, y1, x2, y1, x1s, y1s, x2s, y2s, result2);
        result2[0].copyTo(result);
        if (intersection) {
            return true;
        }

        result2[0] = result;
        intersection = intersectsSegment(x2, y1, x2, y2, x1s, y1s, x2s, y2s, result2);
        result2[0].copyTo(result);
        if (intersection) {
            return true;
        }

        result2[0] = result;
        intersection = intersectsSegment(x2, y2, x1, y2, x1s, y1s, x2s, y2s, result2);
        result2[0].copyTo(result);
        if (intersection) {
            return true;
        }

        result2[0] = result;
        intersection = intersectsSegment(x1, y2, x1, y1, x1s, y1s, x2s, y2s, result2);
        result2[0].copyTo(result);

        return intersection;
    }

    /**
     * Collinear overlapping segments count as no intersection here.
     */
    public static boolean intersectsSegment(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4, PointF2[] result) {
        return intersectsSegment(x1, y1, x2, y2, x3, y3, x4, y4, result, false);
    }

    /**
     * Solves P1 + ua*(P2-P1) = P3 + ub*(P4-P3) by Cramer's rule, the shared denominator being the
     * cross product of the two directions. For (0,0)-(2,2) against (0,2)-(2,0) the denominator is
     * -8 and both numerators are -4, so ua = ub = 0.5 and the stored point is (1,1).
     */
    public static boolean intersectsSegment(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4, PointF2[] result, boolean allowOverlapping) {
        // Overwrites the caller's point in place, so any path other than a hit leaves the empty
        // point rather than a value from an earlier call.
        Point2.toPointF(Point2.getEmpty()).copyTo(result[0]);

        double denominator = ((y4 - y3) * (x2 - x1) - (x4 - x3) * (y2 - y1));
        double numerator0 = ((x4 - x3) * (y1 - y3) - (y4 - y3) * (x1 - x3));
        double numerator1 = ((x2 - x1) * (y1 - y3) - (y2 - y1) * (x1 - x3));

        // Double.MIN_VALUE is the smallest positive double, so these tests hold only when the
        // value is exactly zero.
        boolean d0 = MathHelper.Abs(denominator) < Double.MIN_VALUE;
        boolean n1 = MathHelper.Abs(numerator1) < Double.MIN_VALUE;
        // A zero denominator together with a zero numerator1 means both segments lie on one line.
        if (d0 && n1) {
            // segments are coincident
            if (allowOverlapping) {
                // Do they overlap?
                double d0_ = (x3 - x1) * (x2 - x1) + (y3 - y1) * (y2 - y1);
                double d1_ = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
                double d2_ = (x1 - x3) * (x4 - x3) + (y1 - y3) * (y4 - y3);
                double d3_ = (x4 - x3) * (x4 - x3) + (y4 - y3) * (y4 - y3);
                double d4_ = (x4 - x1) * (x2 - x1) + (y4 - y1) * (y2 - y1);
                // d0_ or d4_ in [0, d1_] means P3 or P4 projects inside segment one, and d2_ in
                // [0, d3_] means P1 projects inside segment two. For (0,0)-(2,0) against
                // (1,0)-(5,0), d0_ = 2 and d1_ = 4, so the segments overlap. No point is stored for
                // an overlap.
                return (d0_ >= 0 && d0_ <= d1_) || (d4_ >= 0 && d4_ <= d1_) || (d2_ >= 0 && d2_ <= d3_);
            } else {
                return false;
            }
        }

        if (d0) {
            // segments are parallel
            return false;
        }

        double ua = numerator0 / denominator;
        double ub = numerator1 / denominator;

        // lines touching edges are counted as intersecting
        if (ua >= 0 && ua <= 1 && ub >= 0 && ub <= 1) {
            // The point is taken at ua along the first segment and narrowed to float.
            result[0] = new PointF2((float) (x1 + (ua * (x2 - x1))), (float) (y1 + (ua * (y2 - y1))));
            return true;
        }
        return false;
    }


    /**
     * Expects cubicXs and cubicYs as power-basis coefficients from t^3 down to the constant, the
     * layout cubicCoefficients returns; the result is keyed by the curve parameter t.
     */
    public static DoubleKeyedMap<PointF2> intersectCubicWithLine(
            double[] cubicXs,
            double[] cubicYs,
            double lineStartX,
            double lineStartY,
            double lineEndX,
            double lineEndY) {
        // lineA*x + lineB*y + lineC is zero exactly on the line through both endpoints; for
        // (0,0)-(1,1) it reduces to -x + y.
        double lineA = lineStartY - lineEndY;
        double lineB = lineEndX - lineStartX;
        double lineC = lineStartX * (lineEndY - lineStartY) - lineStartY * (lineEndX - lineStartX);

        double[] ds = new double[4];
        // Substituting x(t) and y(t) into the line equation gives a cubic in t whose coefficients
        // mix the two axes; lineC joins only the constant term.
        ds[0] = lineA * cubicXs[0] + lineB * cubicYs[0];
        ds[1] = lineA * cubicXs[1] + lineB * cubicYs[1];
        ds[2] = lineA * cubicXs[2] + lineB * cubicYs[2];
        ds[3] = lineA * cubicXs[3] + lineB * cubicYs[3] + lineC;
        double[] roots = solveCubic(ds);
        DoubleKeyedMap<PointF2> intersections = new DoubleKeyedMap<>();
        for (int i = 0; i < roots.length; i++) {
            double t = MathHelper.Round(roots[i], 14);
            // Keeps only curve parameters in [0,1], which also drops the -1 placeholders
            // solveCubic uses for complex roots.
            if (t < 0 || t > 1 || DoubleUtil.isInvalid(t)) {
                continue;
            }
            // Calculate point on curve and check it's also on the line
            double t2 = t * t;
            double t3 = t2 * t;
            double cx = cubicXs[0] * t3 + cubicXs[1] * t2 + cubicXs[2] * t + cubicXs[3];
            double cy = cubicYs[0] * t3 + cubicYs[1] * t2 + cubicYs[2] * t + cubicYs[3];

            // Position of the point along the line segment
            double lineS;
            // Measures the position along x unless the segment is vertical, where the x difference
            // is zero and y is used instead.
            if (lineEndX - lineStartX != 0) {
                lineS = (cx - lineStartX) / (lineEndX - lineStartX);
            } else {
                lineS = (cy - lineStartY) / (lineEndY - lineStartY);
            }

            // The root lies on the infinite line but outside the segment.
            if (lineS < 0 || lineS > 1) {
                continue;
            }
            intersections.add(t, new PointF2((float) cx, (float) cy));
        }
        return intersections;
    }

    // Get the coefficients of the polynomial equation for cubic bezier curve
    public static double[] cubicCoefficients(double p0, double p1, double p2, double p3) {
        double[] params = new double[4];
        params[0] = -p0 + 3 * p1 + -3 * p2 + p3;
        params[1] = 3 * p0 - 6 * p1 + 3 * p2;
        params[2] = -3 * p0 + 3 * p1;
        params[3] = p0;
        return params;
    }

    /**
     * Cardano's method on the cubic normalised by a, with params ordered from the t^3 coefficient
     * down; only the cubic case returns exactly three entries, the fallbacks return fewer.
     */
    public static double[] solveCubic(double[] params) {
        double a = params[0];
        double b = params[1];
        double c = params[2];
        double d = params[3];
        if (a == 0) {
            return solveQuadratic(b, c, d);
        }
        double Q = (3 * (c / a) - (b / a) * (b / a)) / 9;
        double R = (9 * (b / a) * (c / a) - 27 * (d / a) - 2 * ((b / a) * (b / a) * (b / a))) / 54;
        // A nonnegative D gives one real root plus a pair that is real only when D is zero; a
        // negative D gives three distinct real roots.
        double D = Q * Q * Q + R * R;
        double[] results = new double[3];

        if (D >= 0) {
            double sqrtD = Math.sqrt(D);
            double signR = MathHelper.Sign(R + sqrtD);
            double S = signR * MathHelper.Pow(MathHelper.Abs(R + sqrtD), 1d / 3);
            double signT = MathHelper.Sign(R - sqrtD);
            double T = signT * MathHelper.Pow(MathHelper.Abs(R - sqrtD), 1d / 3);

            results[0] = -(b / a) / 3 + (S + T);
            results[1] = results[2] = -(b / a) / 3 - (S + T) / 2;
            // A nonzero imaginary part means the pair is complex; -1 lies outside [0,1], so
            // intersectCubicWithLine discards it.
            if ((MathHelper.Sqrt(3) * (S - T)) / 2 != 0) {
                results[1] = results[2] = -1;
            }
        } else {
            // Trigonometric form. For t^3 - t: Q = -1/3, R = 0, theta = pi/2 and th is about
            // 0.577, giving roots 1, -1 and, to rounding, 0.
            double theta = Math.acos(R / (MathHelper.Sqrt(-MathHelper.Pow(Q, 3))));
            double th = Math.sqrt(-Q);
            results[0] = 2 * th * Math.cos(theta / 3) - (b / a) / 3;
            results[1] = 2 * th * Math.cos((theta + 2 * Math.PI) / 3) - (b / a) / 3;
            results[2] = 2 * th * Math.cos((theta + 4 * Math.PI) / 3) - (b / a) / 3;
        }
        return results;
    }

    /**
     * Gives two roots for a positive discriminant, one for zero and none for negative; a=1, b=-3,
     * c=2 gives det 1 and roots 1 and 2. Unlike solveLinear it does not limit roots to [0,1].
     */
    public static double[] solveQuadratic(double a, double b, double c) {
        if (a == 0) {
            return solveLinear(b, c);
        }
        double det = b * b - 4 * a * c;
        if (det == 0) {
            return new double[]{-b / (2 * a)};
        } else if (det > 0) {
            double sqrtDet = Math.sqrt(det);
            return new double[]{(-b - sqrtDet) / (2 * a), (-b + sqrtDet) / (2 * a),};
        }
        return new double[0];
    }

    /**
     * Returns the root only when it lies in [0,1]: a=2, b=-1 gives 0.5, while a=1, b=-2 gives 2
     * and is rejected.
     */
    public static double[] solveLinear(double a, double b) {
        if (a == 0) {
            return ColorConstants.EMPTY_ARRAY;
        }
        double s = -b / a;
        if (s < 0 || s > 1) {
            return ColorConstants.EMPTY_ARRAY;
        }
        return new double[]{s};
    }

    // Get a point along the normal to a line by the given distance
    public static PointF2 pointAlongNormal(
            double x1,
            double y1,
            double x2,
            double y2,
            double s,
            double distance) {
        // Base point at fraction s from P1 to P2; s outside [0,1] extrapolates along the line.
        double lineX = x1 + (x2 - x1) * s;
        double lineY = y1 + (y2 - y1) * s;
        // Direction from P2 to P1 turned by 90 degrees; for (0,0)-(1,0), s 0.5 and distance 1,
        // alpha is 3*pi/2 and the point is (0.5,-1). A negative distance lands on the other side.
        double alpha = Math.atan2(y1 - y2, x1 - x2) + Math.PI / 2;
        return new PointF2(
                (float) (lineX + distance * Math.cos(alpha)),
                (float) (lineY + distance * Math.sin(alpha)));
    }

    public static boolean nearlyEqual(double a, double b) {
        // With this tolerance only an exact zero difference counts as equal.
        return nearlyEqual(a, b, Double.MIN_VALUE);
    }

    public static boolean nearlyEqual(double a, double b, double tolerance) {
        return MathHelper.Abs(a - b) < tolerance;
    }
}
