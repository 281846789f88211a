package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.EmptyArrays;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ParameterPointMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

/**
 * Curve and Geometry Utilities Class
 */
public final class CurveGeometry {

    /**
     * Checks if line intersects with rectangle
     *
     * @param rect    Rectangle
     * @param startX  Line start X
     * @param startY  Line start Y
     * @param endX    Line end X
     * @param endY    Line end Y
     * @return True if line intersects rectangle
     */
    public static boolean intersectsRectangle(RectangleF2 rect, double startX, double startY, double endX, double endY) {
        // segmentIntersection replaces outPoint[0] with a new object on a hit. That is why each
        // edge test is followed by copying the slot back into intersectPoint and re-seeding it.
        PointF2 intersectPoint = new PointF2();
        double rectRight = rect.getX() + rect.getWidth();
        double rectBottom = rect.getY() + rect.getHeight();

        // Top edge
        PointF2[] outPoint = new PointF2[]{intersectPoint};
        // Edges are tested in the order top, right, bottom, left, and the first hit returns. So
        // intersectPoint holds the crossing on the first edge hit, not the nearest one. With
        // overlap checking off, a line lying along an edge is not counted by that edge's test.
        boolean intersects = CurveGeometry.segmentIntersection(rect.getX(), rect.getY(), rectRight, rect.getY(), startX, startY, endX, endY, outPoint);
        outPoint[0].CloneTo(intersectPoint);
        if (intersects) return true;

        // Right edge
        outPoint[0] = intersectPoint;
        intersects = CurveGeometry.segmentIntersection(rectRight, rect.getY(), rectRight, rectBottom, startX, startY, endX, endY, outPoint);
        outPoint[0].CloneTo(intersectPoint);
        if (intersects) return true;

        // Bottom edge
        outPoint[0] = intersectPoint;
        intersects = CurveGeometry.segmentIntersection(rectRight, rectBottom, rect.getX(), rectBottom, startX, startY, endX, endY, outPoint);
        outPoint[0].CloneTo(intersectPoint);
        if (intersects) return true;

        // Left edge
        outPoint[0] = intersectPoint;
        intersects = CurveGeometry.segmentIntersection(rect.getX(), rectBottom, rect.getX(), rect.getY(), startX, startY, endX, endY, outPoint);
        outPoint[0].CloneTo(intersectPoint);
        return intersects;
    }

    /**
     * Finds intersection of two line segments
     *
     * @param x1        First line start X
     * @param y1        First line start Y
     * @param x2        First line end X
     * @param y2        First line end Y
     * @param x3        Second line start X
     * @param y3        Second line start Y
     * @param x4        Second line end X
     * @param y4        Second line end Y
     * @param outPoint  Output intersection point
     * @return True if segments intersect
     */
    public static boolean segmentIntersection(double x1, double y1, double x2, double y2,
                                               double x3, double y3, double x4, double y4, PointF2[] outPoint) {
        return segmentIntersectionWithOverlap(x1, y1, x2, y2, x3, y3, x4, y4, outPoint, false);
    }

    /**
     * Finds intersection of two line segments with optional overlap checking
     *
     * @param x1            First line start X
     * @param y1            First line start Y
     * @param x2            First line end X
     * @param y2            First line end Y
     * @param x3            Second line start X
     * @param y3            Second line start Y
     * @param x4            Second line end X
     * @param y4            Second line end Y
     * @param outPoint      Output intersection point
     * @param checkOverlap  Whether to check for collinear overlap
     * @return True if segments intersect
     */
    public static boolean segmentIntersectionWithOverlap(
            double x1, double y1, double x2, double y2,
            double x3, double y3, double x4, double y4,
            PointF2[] outPoint, boolean checkOverlap) {

        // Reset first, so every false return leaves outPoint[0] holding the empty point.
        Point2.to_PointF(Point2.getEmpty()).CloneTo(outPoint[0]);

        // Cross product of the two direction vectors; zero means the segments are parallel.
        double denominator = (x2 - x1) * (y4 - y3) - (y2 - y1) * (x4 - x3);
        // Cross product of (p3 - p1) with the first direction. Zero together with a zero
        // denominator means both segments lie on one line.
        double numeratorU = (x3 - x1) * (y2 - y1) - (y3 - y1) * (x2 - x1);

        // Double.MIN_VALUE is the smallest positive double, so these tests hold only for an exact
        // zero. Nearly parallel segments go on to the division.
        boolean isDenominatorZero = MathUtils.abs(denominator) < Double.MIN_VALUE;
        boolean isNumeratorUZero = MathUtils.abs(numeratorU) < Double.MIN_VALUE;

        // Check for collinear segments
        if (isDenominatorZero && isNumeratorUZero) {
            if (checkOverlap) {
                double dx = x2 - x1;
                double dy = y2 - y1;
                double dotProduct = (x3 - x1) * dx + (y3 - y1) * dy;
                double squaredLength = dx * dx + dy * dy;

                double dx2 = x4 - x3;
                double dy2 = y4 - y3;

                double dotProduct4 = (x4 - x1) * dx + (y4 - y1) * dy;

                // Overlap holds when p3 or p4 projects into the first segment or p1 projects into
                // the second. Example: p1=(0,0), p2=(4,0), p3=(2,0) gives dot 8, within squared
                // length 16. outPoint stays empty here.
                return dotProduct >= 0 && dotProduct <= squaredLength ||
                        dotProduct4 >= 0 && dotProduct4 <= squaredLength ||
                        (x1 - x3) * dx2 + (y1 - y3) * dy2 >= 0 &&
                                (x1 - x3) * dx2 + (y1 - y3) * dy2 <= dx2 * dx2 + dy2 * dy2;
            }
            return false;
        }

        // Parallel but on different lines: no intersection.
        if (isDenominatorZero) {
            return false;
        }

        double numerator = (x3 - x1) * (y4 - y3) - (y3 - y1) * (x4 - x3);
        // t1 is the position along the first segment and t2 along the second, both solved from p1
        // + t1*d1 = p3 + t2*d2.
        double t1 = numerator / denominator;
        double t2 = numeratorU / denominator;

        // Closed range, so segments that only touch at an endpoint count as intersecting.
        if (t1 >= 0 && t1 <= 1 && t2 >= 0 && t2 <= 1) {
            // The slot is replaced rather than mutated, and the point is narrowed to float.
            outPoint[0] = new PointF2((float) (x1 + t1 * (x2 - x1)), (float) (y1 + t1 * (y2 - y1)));
            return true;
        }

        return false;
    }

    /**
     * Calculates intersection of cubic Bezier curve with line
     *
     * @param xCoeffs   X coefficients of cubic curve
     * @param yCoeffs   Y coefficients of cubic curve
     * @param startX    Line start X
     * @param startY    Line start Y
     * @param endX      Line end X
     * @param endY      Line end Y
     * @return Map of parameter values to intersection points
     */
    public static ParameterPointMap<PointF2> intersectCubicWithLine(
            double[] xCoeffs, double[] yCoeffs,
            double startX, double startY, double endX, double endY) {

        // Line coefficients: a*x + b*y + c = 0
        double lineCoeffA = startY - endY;
        // a, b and c are chosen so that a*x + b*y + c is zero at both endpoints. For example,
        // (0,0) to (2,2) gives a=-2, b=2, c=0.
        double lineCoeffB = endX - startX;
        double lineCoeffC = startX * (endY - startY) - startY * (endX - startX);

        // Direct multiplication of Bezier coefficients with line coefficients
        double[] cubicCoeffs = new double[4];
        // Substituting x(t) and y(t) into the line equation gives a cubic in t. Indices run
        // highest power first, so c joins only the constant term.
        cubicCoeffs[0] = lineCoeffA * xCoeffs[0] + lineCoeffB * yCoeffs[0];
        cubicCoeffs[1] = lineCoeffA * xCoeffs[1] + lineCoeffB * yCoeffs[1];
        cubicCoeffs[2] = lineCoeffA * xCoeffs[2] + lineCoeffB * yCoeffs[2];
        cubicCoeffs[3] = (lineCoeffA * xCoeffs[3] + lineCoeffB * yCoeffs[3]) + lineCoeffC;

        // Roots of the combined cubic equation
        double[] parameters = solveCubic(cubicCoeffs);
        ParameterPointMap<PointF2> pointMap = new ParameterPointMap<PointF2>();

        for (int i = 0; i < parameters.length; i++) {
            double param = MathUtils.round(parameters[i], 14);
            // The -1 that solveCubic stores for a complex pair falls outside [0, 1] and is
            // dropped. NaN needs its own test because it fails both comparisons.
            if (param < 0.0 || param > 1.0 || DoubleChecks.isNaN(param)) {
                continue;
            }

            double paramSquared = param * param;
            double paramCubed = paramSquared * param;

            // Evaluate the curve at the parameter
            double cubicX = xCoeffs[0] * paramCubed + xCoeffs[1] * paramSquared + xCoeffs[2] * param + xCoeffs[3];
            double cubicY = yCoeffs[0] * paramCubed + yCoeffs[1] * paramSquared + yCoeffs[2] * param + yCoeffs[3];
            double lineParam = 0.0;

            // The line parameter comes from x unless the line is vertical, in which case it comes
            // from y.
            if (endX - startX != 0.0) {
                lineParam = (cubicX - startX) / (endX - startX);
            } else {
                lineParam = (cubicY - startY) / (endY - startY);
            }

            // Keeps only points on the segment itself, not on its infinite extension.
            if (lineParam < 0.0 || lineParam > 1.0) {
                continue;
            }

            pointMap.add(param, new PointF2((float) cubicX, (float) cubicY));
        }

        return pointMap;
    }

    /**
     * Gets coefficients from cubic curve
     *
     * @param p0    First point
     * @param p1    Second point
     * @param p2    Third point
     * @param p3    Fourth point
     * @return Array of coefficients for cubic curve
     */
    public static double[] cubicCoefficients(double p0, double p1, double p2, double p3) {
        double[] coeffs = new double[4];
        // Bezier curve coefficients
        coeffs[0] = -p0 + 3 * p1 + -3 * p2 + p3;
        coeffs[1] = 3 * p0 - 6 * p1 + 3 * p2;
        coeffs[2] = -3 * p0 + 3 * p1;
        coeffs[3] = p0;

        return coeffs;
    }

    /**
     * Solving equations for three degrees
     *
     * @param coeffs Coefficients of cubic equation ax^3 + bx^2 + cx + d
     * @return 3 roots of cubic equation
     */
    public static double[] solveCubic(double[] coeffs) {

        double a = coeffs[0];
        double b = coeffs[1];
        double c = coeffs[2];
        double d = coeffs[3];

        // Exact-zero test. The quadratic path returns 0 to 2 roots, while the cubic path always
        // returns three entries.
        if (a == 0.0) {
            // Now quadratic, no cube.
            return solveQuadratic(b, c, d);
        }

        // Divide through so the leading coefficient is 1; Cardano's q and r below assume a monic
        // cubic.
        b /= a;
        c /= a;
        d /= a;

        double q = (3.0 * c - (b * b)) / 9.0;
        double r = (9.0 * b * c - 27.0 * d - 2.0 * (b * b * b)) / 54.0;
        // Non-negative means one real root plus a pair that is complex or repeated. Negative means
        // three distinct real roots.
        double discriminant = (q * q * q) + (r * r);

        double[] roots = new double[3];

        if (discriminant >= 0.0) {
            double sqrt = Math.sqrt(discriminant);
            // sign * |v|^(1/3) gives a real cube root that also works for negative v, where
            // Math.pow would return NaN.
            double r1 = MathUtils.sign(r + sqrt) * MathUtils.pow(MathUtils.abs(r + sqrt), (1.0 / 3.0));
            double r2 = MathUtils.sign(r - sqrt) * MathUtils.pow(MathUtils.abs(r - sqrt), (1.0 / 3.0));

            roots[0] = -b / 3.0 + (r1 + r2);
            // Real part of the remaining two roots, shared by both.
            roots[1] = -b / 3.0 - (r1 + r2) / 2.0;
            roots[2] = -b / 3.0 - (r1 + r2) / 2.0;

            // Imaginary part of that pair. If it is nonzero the pair is complex, and both slots
            // get -1, which callers filtering on [0, 1] discard.
            if ((MathUtils.sqrt(3.0) * (r1 - r2) / 2.0) != 0.0) {
                roots[1] = -1;
                roots[2] = -1;
            }
        } else {
            // Three real roots.
            double theta = Math.acos(r / MathUtils.sqrt(-MathUtils.pow(q, 3.0)));

            // Example: t^3 - t gives q = -1/3, r = 0, theta = pi/2 and roots 1, -1, 0.
            roots[0] = 2.0 * Math.sqrt(-q) * Math.cos(theta / 3.0) - (b / 3.0);
            roots[1] = 2.0 * Math.sqrt(-q) * Math.cos((theta + (2 * Math.PI)) / 3.0) - (b / 3.0);
            roots[2] = 2.0 * Math.sqrt(-q) * Math.cos((theta + (4 * Math.PI)) / 3.0) - (b / 3.0);
        }

        return roots;
    }

    /**
     * Solving equations for two degrees
     *
     * @param a Coefficients ax^2 + bx + c = 0
     * @param b Coefficients ax^2 + bx + c = 0
     * @param c Coefficients ax^2 + bx + c = 0
     * @return Real roots of quadratic equation
     */
    public static double[] solveQuadratic(double a, double b, double c) {

        // solveLinear keeps only a root in [0, 1], whereas the roots below are not range-limited.
        if (a == 0.0) {
            // Linear not quadratic.
            return solveLinear(b, c);
        }

        double roots[];
        double discriminant = (b * b) - 4.0 * a * c;
        // Exact comparison; a tiny positive discriminant yields two nearly equal roots.
        if (discriminant == 0.0) {
            // One real root.
            roots = new double[1];
            roots[0] = -b / (2.0 * a);
        } else if (discriminant > 0.0) {
            // Two real roots.
            roots = new double[2];
            double sqrt = Math.sqrt(discriminant);
            roots[0] = (-b - sqrt) / (2.0 * a);
            roots[1] = (-b + sqrt) / (2.0 * a);
        } else {
            // Complex roots give an empty array.
            roots = new double[0];
        }

        return roots;
    }

    /**
     * Solving linear equation ax + b = 0, keeping the root only if it lies in [0, 1]
     *
     * @param a Coefficients
     * @param b Coefficients
     * @return Roots
     */
    public static double[] solveLinear(double a, double b) {

        // A constant equation has no root, whether or not b is zero.
        if (a == 0.0) {
            // No x term.
            return EmptyArrays.DOUBLES;
        }

        double x = -b / a;
        if (x < 0.0 || x > 1.0) {
            return EmptyArrays.DOUBLES;
        }

        return new double[]{x};
    }

    /**
     * Computes offset point at given position on line
     *
     * @param startX        Line start X
     * @param startY        Line start Y
     * @param endX          Line end X
     * @param endY          Line end Y
     * @param ratio         Position ratio along line
     * @param offsetDistance Offset distance
     * @return Point offset from calculated position
     */
    public static PointF2 computeOffsetPoint(double startX, double startY, double endX, double endY, double ratio, double offsetDistance) {
        // Translate a point on a line by a given distance perpendicular to that line
        double pointX = ratio * (endX - startX) + startX;
        // A ratio of 0 gives the start and 1 gives the end; values outside that range extrapolate.
        double pointY = ratio * (endY - startY) + startY;

        // Direction from end to start, plus 90 degrees. Example: (0,0) to (10,0) with ratio 0.5
        // and distance 2 gives about (5, -2). Coincident endpoints give atan2(0, 0) = 0, so the
        // offset goes along +y.
        double angle = Math.atan2(startY - endY, startX - endX) + (Math.PI / 2.0);

        double offsetX = pointX + Math.cos(angle) * offsetDistance;
        double offsetY = pointY + Math.sin(angle) * offsetDistance;

        return new PointF2((float) offsetX, (float) offsetY);
    }

    /**
     * Checks if two numbers are approximately equal
     *
     * @param a Number one
     * @param b Number two
     * @return True if numbers are equal
     */
    public static boolean isApproxEqual(double a, double b) {
        // With Double.MIN_VALUE as epsilon this is true only when a - b is exactly zero; NaN
        // inputs give false.
        return isApproxEqualWithin(a, b, Double.MIN_VALUE);
    }

    /**
     * Checks if two numbers are approximately equal within epsilon
     *
     * @param a         Number one
     * @param b         Number two
     * @param epsilon   Epsilon
     * @return True if numbers are approximately equal
     */
    public static boolean isApproxEqualWithin(double a, double b, double epsilon) {
        return MathUtils.abs(a - b) < epsilon;
    }

}
