/*
 * Static geometry helpers for curve drawing: segment-to-segment and segment-to-rectangle
 * intersection, intersection of a cubic Bézier with a line segment, point offsetting and double
 * comparison. cubicLineIntersections expects each coordinate of the curve in power form, as
 * bezierCoefficients produces. It substitutes that form into the line's implicit equation and
 * hands the resulting cubic to solveCubic, which falls through to solveQuadratic and solveLinear
 * when leading coefficients are zero. No state is kept; results come back as return values or in
 * one-element arrays used as output slots.
 */
package com.belvovio.viewer.internal.shaded.imaging.drawing.core.curves;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.shaded.imaging.drawing.core.collections.SortedList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public final class CurveMath {

    /**
     * Tests the segment against the rectangle's edges in the order top, right, bottom, left and
     * returns on the first crossing; the crossing point itself is not returned. A segment lying
     * wholly inside the rectangle crosses no edge and so gives false.
     */
    public static boolean lineIntersectsRect(RectangleF2 rectangle, double fromX, double fromY, double toX, double toY) {
        PointF2 intersection = new PointF2();
        double right = rectangle.getX() + rectangle.getWidth();
        double bottom = rectangle.getY() + rectangle.getHeight();
        // One-element array acting as the output slot segmentIntersect writes into; after each
        // call the slot is pointed back at the scratch point, since a hit replaces it with a new
        // PointF2.
        PointF2[] sharedIntersection = {intersection};

        boolean hitsTop = segmentIntersect(rectangle.getX(), rectangle.getY(), right, rectangle.getY(), fromX, fromY, toX, toY, sharedIntersection);
        sharedIntersection[0].copyTo(intersection);
        if (hitsTop) {
            return true;
        }
        sharedIntersection[0] = intersection;

        boolean hitsRight = segmentIntersect(right, rectangle.getY(), right, bottom, fromX, fromY, toX, toY, sharedIntersection);
        sharedIntersection[0].copyTo(intersection);
        if (hitsRight) {
            return true;
        }
        sharedIntersection[0] = intersection;

        boolean hitsBottom = segmentIntersect(right, bottom, rectangle.getX(), bottom, fromX, fromY, toX, toY, sharedIntersection);
        sharedIntersection[0].copyTo(intersection);
        if (hitsBottom) {
            return true;
        }
        sharedIntersection[0] = intersection;

        boolean hitsLeft = segmentIntersect(rectangle.getX(), bottom, rectangle.getX(), rectangle.getY(), fromX, fromY, toX, toY, sharedIntersection);
        sharedIntersection[0].copyTo(intersection);
        if (hitsLeft) {
            return true;
        }
        return false;
    }

    public static boolean segmentIntersect(double p0x, double p0y, double p1x, double p1y, double p2x, double p2y, double p3x, double p3y, PointF2[] intersection) {
        // Collinear segments are never reported here, because overlap detection is off.
        return segmentIntersectOrOverlap(p0x, p0y, p1x, p1y, p2x, p2y, p3x, p3y, intersection, false);
    }

    /**
     * Solves p0 + t·A = p2 + u·B, with A = p1 − p0 and B = p3 − p2, through 2-D cross products;
     * both parameters must lie in [0,1]. Example: A from (0,0) to (2,0) and B from (1,−1) to (1,1)
     * give denominator 4, t = u = 0.5 and the point (1,0). The output slot is emptied first, so it
     * stays empty on a miss and on a collinear overlap.
     */
    public static boolean segmentIntersectOrOverlap(double p0x, double p0y, double p1x, double p1y, double p2x, double p2y, double p3x, double p3y, PointF2[] intersection, boolean detectOverlap) {
        // Reset the output point to empty before testing.
        Point2.toPointF(Point2.getEmpty()).copyTo(intersection[0]);
        double deltaAx = p1x - p0x;
        double deltaAy = p1y - p0y;
        double deltaBx = p3x - p2x;
        double deltaBy = p3y - p2y;
        double denominator = deltaAx * deltaBy - deltaAy * deltaBx;
        double deltaCx = p2x - p0x;
        double deltaCy = p2y - p0y;
        double param = deltaCx * deltaAy - deltaCy * deltaAx;
        // Double.MIN_VALUE is the smallest positive double, so these tests hold only when the
        // cross product is exactly zero; nearly parallel segments go on to the division.
        boolean parallel = MathOps.abs(denominator) < Double.MIN_VALUE;
        boolean almostZero = MathOps.abs(param) < Double.MIN_VALUE;

        // A zero A×B together with a zero C×A means both segments lie on one line.
        if (parallel && almostZero) {
            if (detectOverlap) {
                // Overlap counts when p2 or p3 projects within A (0 ≤ overlap1 ≤ |A|²) or p0
                // projects within B.
                double overlap1 = ((p2x - p0x) * deltaAx + (p2y - p0y) * deltaAy);
                double overlap2 = deltaAx * deltaAx + deltaAy * deltaAy;
                double overlap3 = ((p0x - p2x) * deltaBx + (p0y - p2y) * deltaBy);
                double overlap4 = ((p3x - p0x) * deltaAx + (p3y - p0y) * deltaAy);
                if ((overlap1 >= 0.0 && overlap1 <= overlap2) || (overlap4 >= 0.0 && overlap4 <= overlap2) || (overlap3 >= 0.0 && overlap3 <= deltaBx * deltaBx + deltaBy * deltaBy)) {
                    return true;
                }
            }
            return false;
        }
        // Parallel but on different lines, so there is no common point.
        if (parallel && !almostZero) {
            return false;
        }
        // t measures along the first segment and u along the second; the point is built from t.
        double t = (deltaCx * deltaBy - deltaCy * deltaBx) / denominator;
        double u = param / denominator;
        if (!parallel && t >= 0.0 && t <= 1.0 && u >= 0.0 && u <= 1.0) {
            intersection[0] = new PointF2((float) (p0x + deltaAx * t), (float) (p0y + deltaAy * t));
            return true;
        }
        return false;
    }

    /**
     * Writes the line through the two points as a·x + b·y + c = 0, substitutes the curve's
     * power-form polynomials (highest power first) and solves the resulting cubic in t. Results
     * are keyed by t, so the list orders hits along the curve.
     */
    public static SortedList<PointF2> cubicLineIntersections(double[] cubicX, double[] cubicY, double lineP0x, double lineP0y, double lineP1x, double lineP1y) {
        double a = lineP0y - lineP1y;
        double b = lineP1x - lineP0x;
        double c = lineP0x * (lineP1y - lineP0y) - lineP0y * (lineP1x - lineP0x);
        double[] coefficients = {
            a * cubicX[0] + b * cubicY[0],
            a * cubicX[1] + b * cubicY[1],
            a * cubicX[2] + b * cubicY[2],
            a * cubicX[3] + b * cubicY[3] + c
        };
        double[] solutions = solveCubic(coefficients);
        SortedList<PointF2> intersections = new SortedList<>();

        for (int i = 0; i < solutions.length; i++) {
            // solveCubic marks complex roots with −1, so after rounding only real values in [0,1]
            // survive this filter; NaN values are dropped too.
            double t = MathOps.round(solutions[i], 14);
            if (t < 0.0 || t > 1.0 || DoubleUtils.isNaN(t)) {
                continue;
            }
            double t2 = t * t;
            double t3 = t2 * t;
            double x = cubicX[0] * t3 + cubicX[1] * t2 + cubicX[2] * t + cubicX[3];
            double y = cubicY[0] * t3 + cubicY[1] * t2 + cubicY[2] * t + cubicY[3];
            // lambda places the point along the line segment, measured in x unless the segment is
            // vertical, where y is used; 0 and 1 are its endpoints, so hits on the extended line
            // beyond them are dropped.
            double lambda = (lineP1x - lineP0x != 0.0)
                    ? (x - lineP0x) / (lineP1x - lineP0x)
                    : (y - lineP0y) / (lineP1y - lineP0y);
            if (!(lambda < 0.0) && !(lambda > 1.0)) {
                intersections.add(t, new PointF2((float) x, (float) y));
            }
        }
        return intersections;
    }

    /**
     * Converts one coordinate of a cubic Bézier from control values to power form, highest power
     * first. Example: 0, 1, 2, 3 gives {0, 0, 3, 0}, that is 3t, a uniform straight run.
     */
    public static double[] bezierCoefficients(double start, double control1, double control2, double end) {
        double[] coeffs = new double[4];
        coeffs[0] = -start + 3.0 * control1 + -3.0 * control2 + end;
        coeffs[1] = 3.0 * start - 6.0 * control1 + 3.0 * control2;
        coeffs[2] = -3.0 * start + 3.0 * control1;
        coeffs[3] = start;
        return coeffs;
    }

    /**
     * Expects coefficients highest power first. With a non-zero leading term it always returns
     * three values; lower degrees return zero to two roots.
     */
    public static double[] solveCubic(double[] c) {
        double c3 = c[0];
        double c2 = c[1];
        double c1 = c[2];
        double c0 = c[3];
        if (c3 == 0.0) {
            return solveQuadratic(c2, c1, c0);
        }
        double aa = c2 / c3;
        double aas = c1 / c3;
        double aasa = c0 / c3;
        double q = (3.0 * aas - aa * aa) / 9.0;
        double r = (9.0 * aa * aas - 27.0 * aasa - 2.0 * (aa * aa * aa)) / 54.0;
        double q3 = q * q * q;
        double r2 = r * r;
        double[] res = new double[3];
        // A non-negative q³ + r² means one real root, or repeated real roots when it is zero.
        if (q3 + r2 >= 0.0) {
            double sqrtv = MathOps.sqrt(q3 + r2);
            // Multiplying the sign back onto |x|^(1/3) keeps the cube root real for negative
            // values.
            double term1 = MathOps.sign(r + sqrtv) * MathOps.pow(MathOps.abs(r + sqrtv), 0.3333333333333333);
            double term2 = MathOps.sign(r - sqrtv) * MathOps.pow(MathOps.abs(r - sqrtv), 0.3333333333333333);
            res[0] = -aa / 3.0 + (term1 + term2);
            res[1] = -aa / 3.0 - (term1 + term2) / 2.0;
            res[2] = -aa / 3.0 - (term1 + term2) / 2.0;
            // A non-zero imaginary part means the other two roots are complex.
            double disc = MathOps.sqrt(3.0) * (term1 - term2) / 2.0;
            if (disc != 0.0) {
                // −1 lies outside [0,1], so callers filtering for curve parameters skip these
                // complex roots.
                res[1] = -1.0;
                res[2] = -1.0;
            }
        } else {
            // Three real roots by the trigonometric method, with the angle shifted by 2π and 4π.
            // Example: t³ − 6t² + 11t − 6 gives q = −1/3, r = 0, angle π/2 and roots 3, 1, 2.
            double dum2 = MathOps.acos(r / MathOps.sqrt(-MathOps.pow(q, 3.0)));
            double sqrtt = MathOps.sqrt(-q);
            res[0] = 2.0 * sqrtt * MathOps.cos(dum2 / 3.0) - aa / 3.0;
            res[1] = 2.0 * sqrtt * MathOps.cos((dum2 + 6.283185307179586) / 3.0) - aa / 3.0;
            res[2] = 2.0 * sqrtt * MathOps.cos((dum2 + 12.566370614359172) / 3.0) - aa / 3.0;
        }
        return res;
    }

    /**
     * A zero discriminant gives one root and a negative one none; unlike solveLinear, roots here
     * are not limited to [0,1].
     */
    public static double[] solveQuadratic(double a, double b, double c) {
        if (a == 0.0) {
            return solveLinear(b, c);
        }
        double disc = b * b - 4.0 * a * c;
        double[] res;
        if (disc == 0.0) {
            res = new double[]{-b / (2.0 * a)};
        } else if (disc > 0.0) {
            disc = MathOps.sqrt(disc);
            res = new double[]{(-b - disc) / (2.0 * a), (-b + disc) / (2.0 * a)};
        } else {
            res = new double[0];
        }
        return res;
    }

    public static double[] solveLinear(double a, double b) {
        double t = -b / a;
        // a must be non-zero, else −b/a is infinite or NaN; the root is returned only when it lies
        // in [0,1].
        return a != 0.0 && !(t < 0.0) && !(t > 1.0) ? new double[]{t} : new double[0];
    }

    /**
     * Finds the point at fraction progress from p1 to p2, then moves it radius units perpendicular
     * to the segment, along the angle of p2→p1 plus a quarter turn. Example: p1 (0,0), p2 (10,0),
     * progress 0.5 and radius 2 give (5, −2).
     */
    public static PointF2 offsetPoint(double p1x, double p1y, double p2x, double p2y, double progress, double radius) {
        double x = (p2x - p1x) * progress + p1x;
        double y = (p2y - p1y) * progress + p1y;
        double angle = MathOps.atan2(p1y - p2y, p1x - p2x) + 1.5707963267948966;
        return new PointF2((float) (x + MathOps.cos(angle) * radius), (float) (y + MathOps.sin(angle) * radius));
    }

    /**
     * With tolerance Double.MIN_VALUE this is true only for an exactly zero difference; NaN and
     * opposite infinities never compare equal.
     */
    public static boolean isEqual(double value1, double value2) {
        return isEqualWithin(value1, value2, Double.MIN_VALUE);
    }

    public static boolean isEqualWithin(double value1, double value2, double epsilon) {
        // The comparison is strict, so a difference equal to epsilon counts as unequal.
        return MathOps.abs(value1 - value2) < epsilon;
    }
}
