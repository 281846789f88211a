/*
 * Converts circular or elliptical arcs, power-basis cubic polynomials and cubic rational B-splines
 * into cubic Bezier segments, each returned as four points: start, two handles and end. Each arc
 * piece is built on the unit circle, then rotated, scaled and moved to the centre. Splines take
 * two stages. computeSplineSegments turns the homogeneous control points into one rational cubic
 * Bezier per span, then rationalCurveToBeziers samples each span and hands runs of samples to
 * CubicBezierFit, so spline output is a fitted approximation. The class keeps no state.
 */
package com.belvovio.viewer.internal.c.a.cd.core.bezier;

import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.shared.imaging.cad.core.geometry.RectBounds;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class BezierConverter {
    /**
     * The radius is the planar distance from center to start, so end only fixes where the arc
     * stops, not its size. Both radii are equal, giving a circular arc.
     */
    public static Point3D[][] convertArc(Point3D center, Point3D start, Point3D end) {
        double radius = PointMath.distanceBetween(center.Clone(), start.Clone());
        return convertArcSegments(center.Clone(), start.Clone(), end.Clone(), radius, radius);
    }

    /*<remarks>
        Splits the arc into pieces of at most a quarter of PI and builds one cubic Bezier per piece.
      </remarks>*/
    public static Point3D[][] convertArcSegments(Point3D center, Point3D startPoint, Point3D endPoint, double xRadius, double yRadius) {
        ItemList<Point3D[]> segments = new ItemList<Point3D[]>();
        // Both angles come from PointMath.angleBetween in the range 0 to 2*PI, measured in the XY
        // plane, so the Z of startPoint and endPoint has no effect.
        double startAngle = PointMath.angleBetween(center.Clone(), startPoint.Clone());
        double endAngle = PointMath.angleBetween(center.Clone(), endPoint.Clone());
        double sweepAngle;

        // The sweep always runs counter-clockwise from start to end. Equal angles mean a full
        // circle, and a smaller end angle wraps through zero: for example, start 3*PI/2 and end
        // PI/2 give 2*PI - PI = PI.
        if (startAngle == endAngle)
            sweepAngle = (2.0 * Math.PI);
        else if (endAngle > startAngle)
            sweepAngle = (endAngle - startAngle);
        else
            sweepAngle = (2.0 * Math.PI) - (startAngle - endAngle);

        // n is the number of pieces. For example, a 100 degree sweep (about 1.745 rad) divided by
        // PI/4 (0.785) is 2.22, so n = 3: two PI/4 pieces and a last piece of about 0.175 rad.
        int n = TypeHelper.castToInt(MathOps.ceiling(sweepAngle / (0.25 * Math.PI)));

        for (int i = 0; i < n; i++) {
            double angle;

            // Only the last piece takes the remainder, and all earlier ones are exactly PI/4.
            // Rotating piece i by i*PI/4 + startAngle therefore puts each piece's start where the
            // previous one ended.
            if (i == (n - 1))
                angle = sweepAngle - ((0.25 * Math.PI) * (i));
            else
                angle = (0.25 * Math.PI);

            // Control points of a unit arc piece starting on the X axis
            Point3D P0 = new Point3D((1.0), (0.0), (0.0));
            // With t = 4/3 * tan(angle/4) the handles lie on the tangents at both ends. For angle
            // PI/4, tan(PI/16) is about 0.199 and t about 0.265; for PI/2, t is about 0.552.
            double x = MathOps.tan(angle / 4.0);
            double t = ((4.0 * x / 3.0));
            Point3D P1 = new Point3D((1.0), ((1.0) * t), (0.0));
            x = (MathOps.cos(angle) + t * MathOps.sin(angle));
            double y = (MathOps.sin(angle) - t * MathOps.cos(angle));
            Point3D P2 = new Point3D(x, y, (0.0));
            Point3D P3 = new Point3D(((1.0) * MathOps.cos(angle)), ((1.0) * MathOps.sin(angle)), (0.0));

            // Rotation must happen while the piece is still centred on the origin, because
            // rotateXY turns about (0,0). Scaling follows, so xRadius and yRadius stretch along
            // the global X and Y axes, and center is added last so it is neither rotated nor
            // scaled.
            PointMath.rotateXY(P0.Clone(), (0.25 * Math.PI) * (i) + startAngle).CloneTo(P0);
            PointMath.rotateXY(P1.Clone(), (0.25 * Math.PI) * (i) + startAngle).CloneTo(P1);
            PointMath.rotateXY(P2.Clone(), (0.25 * Math.PI) * (i) + startAngle).CloneTo(P2);
            PointMath.rotateXY(P3.Clone(), (0.25 * Math.PI) * (i) + startAngle).CloneTo(P3);

            PointMath.scalePoint(P0.Clone(), xRadius, yRadius, 1.0).CloneTo(P0);
            PointMath.scalePoint(P1.Clone(), xRadius, yRadius, 1.0).CloneTo(P1);
            PointMath.scalePoint(P2.Clone(), xRadius, yRadius, 1.0).CloneTo(P2);
            PointMath.scalePoint(P3.Clone(), xRadius, yRadius, 1.0).CloneTo(P3);


            // The unit points have Z 0 and scalePoint is given a Z factor of 1, so after adding
            // center every output point has center's Z.
            PointMath.addPoints(P0.Clone(), center.Clone()).CloneTo(P0);
            PointMath.addPoints(P1.Clone(), center.Clone()).CloneTo(P1);
            PointMath.addPoints(P2.Clone(), center.Clone()).CloneTo(P2);
            PointMath.addPoints(P3.Clone(), center.Clone()).CloneTo(P3);

            segments.addItem(new Point3D[]{P0, P1, P2, P3});
        }

        return (Point3D[][]) segments.toArray(new Point3D[0][]);
    }

    /**
     * coeffs needs at least three rows (X, Y, Z) of four power-basis coefficients c0..c3. Each
     * degree-k coefficient is divided by u^k before the power-to-Bernstein conversion, so a zero u
     * makes the results infinite or NaN.
     */
    public static Point3D[] polynomialToBezier(double u, double[][] coeffs) {
        double[][] bezierCoeffs = new double[3][4];
        Point3D[] returnVal = (Point3D[]) ArrayUtils2.toJavaArray(ArrayUtils2.createInstance(TypeHelper.typeOf(Point3D.class), 4));

        for (int i = 0; i < 3; i++) {
            double coeff1 = coeffs[i][0];
            double coeff2 = (coeffs[i][1] / u);
            double coeff3 = (coeffs[i][2] / (u * u));
            double coeff4 = (coeffs[i][3] / (u * u * u));

            // Example for one row with u = 2 and coefficients 1, 2, 4, 8: the scaled values are 1,
            // 1, 1, 1 and the Bezier coordinates become 1, 4/3, 2 and 4. The last is the sum of
            // all four, the scaled polynomial's value at 1.
            bezierCoeffs[i][0] = coeff1; //P0
            bezierCoeffs[i][1] = ((coeff2 + (3 * coeff1)) / 3); //P1
            bezierCoeffs[i][2] = ((coeff3 + (2 * coeff2) + (3 * coeff1)) / 3); //P2
            bezierCoeffs[i][3] = (coeff4 + (coeff3) + (coeff2) + (coeff1)); //P3

        }

        // Row i of bezierCoeffs holds one coordinate for all four points, so this transpose builds
        // point i from column i.
        for (int i = 0; i < 4; i++)
            returnVal[i] = new Point3D(bezierCoeffs[0][i], bezierCoeffs[1][i], bezierCoeffs[2][i]);

        return returnVal;
    }

    /**
     * Each span from computeSplineSegments becomes six fitted cubics, appended in span order, so
     * the result has six entries per span that was not skipped.
     */
    public static Point3D[][] splineToBeziers(double[] uKnots, RectBounds[] CPs, double startU, double endU, int controlDegree) {
        ItemList<Point3D[]> segments = new ItemList<Point3D[]>();

        //First compute the BSpline segments
        RectBounds[][] splineSegments = computeSplineSegments(uKnots, CPs);

        //Then convert each segment into Beziers
        for (RectBounds[] segment : splineSegments) {
            segments.addRange(ArrayUtils2.asEnumerable(rationalCurveToBeziers(segment)));
        }

        return (Point3D[][]) segments.toArray(new Point3D[0][]);
    }

    /**
     * Splits a non-uniform rational B-Spline into rational cubic segments.
     *
     * @param uKnots The knots describing the non-uniform B-Spline segments.
     * @param CPs    The set of control points in Homogeneous coordinates (X,Y,Z,W)
     **/
    public static RectBounds[][] computeSplineSegments(double[] uKnots, RectBounds[] CPs) {
        RectBounds[][] returnVal;
        // There is one cubic segment per span: m control points give m - 3 segments. uKnots is
        // read up to index m + 2, so it needs at least m + 3 entries.
        int n = CPs.length - 3; //Number of segments
        Double[][] Ai1;
        Double[][] Ai2;
        Double[][] Ai;

        final int rowCount = 4;
        final int columnCount = n + 1;
        // Each table has one row per homogeneous component, and row 3 is the one the weight checks
        // read. It has one column per span boundary, 0..n, and an entry is set to null when its
        // blend is undefined.
        Ai1 = (Double[][]) ArrayUtils2.toJavaArray(ArrayUtils2.createInstance(TypeHelper.typeOf(Double.class), rowCount, columnCount));
        Ai2 = (Double[][]) ArrayUtils2.toJavaArray(ArrayUtils2.createInstance(TypeHelper.typeOf(Double.class), rowCount, columnCount));
        Ai = (Double[][]) ArrayUtils2.toJavaArray(ArrayUtils2.createInstance(TypeHelper.typeOf(Double.class), rowCount, columnCount));
        int d = 3;

        // Rows run from 3 down to 0 because an Ai1 entry in any row needs the row-3 entries of Ai
        // and Ai2 to be filled already. Within a row, Ai[i][j] is written at step j - 1, before
        // Ai1 reads it at step j.
        for (int i = d; i >= 0; i--) {
            for (int j = -1; j < n + 1; j++) {
                // These knot differences are the blend lengths around this span. With uniform
                // knots 0, 1, 2, ... they are w1 = 2, w2 = 1, w3 = 1, w4 = 3, w5 = 2 and w6 = 1.
                double w1 = uKnots[j + d + 2] - uKnots[j + d];
                double w2 = uKnots[j + d] - uKnots[j + 2];
                double w3 = uKnots[j + d + 2] - uKnots[j + d + 1];
                double w4 = uKnots[j + d + 2] - uKnots[j + 2];
                double w5 = uKnots[j + d + 1] - uKnots[j + 2];
                double w6 = uKnots[j + d + 1] - uKnots[j + d];

                // With uniform knots, Ai[j+1] is (P[j+1] + 2 P[j+2]) / 3, two thirds along the leg
                // from control point j+1 to j+2, and Ai2[j] is the one-third point. Either becomes
                // null when w4 is zero or the blended .bottom weight is zero, as repeated knots or
                // zero weights can cause.
                if (j < n) {
                    Ai[i][j + 1] = null;
                    if (w4 != 0 && ((w3 / w4) * CPs[j + 1].bottom) + ((w5 / w4) * CPs[j + 2].bottom) != 0)
                        Ai[i][j + 1] = ((w3 / w4) * CPs[j + 1].toArray()[i]) + ((w5 / w4) * CPs[j + 2].toArray()[i]);
                }
                if (j > -1) {
                    Ai2[i][j] = null;
                    if (w4 != 0 && ((w1 / w4) * CPs[j + 1].bottom) + ((w2 / w4) * CPs[j + 2].bottom) != 0)
                        Ai2[i][j] = ((w1 / w4) * CPs[j + 1].toArray()[i]) + ((w2 / w4) * CPs[j + 2].toArray()[i]);

                    Ai1[i][j] = null;
                    // Ai1[j] blends Ai[j] and Ai2[j] into the point where span j begins. With
                    // uniform knots it is (P[j] + 4 P[j+1] + P[j+2]) / 6, the usual cubic B-spline
                    // point.
                    if (w5 != 0 && Ai[i][j] != null && Ai2[i][j] != null && Ai[3][j] != null && Ai2[3][j] != null && ((w6 / w5) * Ai[3][j] + (w2 / w5) * Ai2[3][j]) != 0)
                        Ai1[i][j] = (w6 / w5) * Ai[i][j].doubleValue() + (w2 / w5) * Ai2[i][j].doubleValue();
                }
            }
        }

        ItemList<RectBounds[]> splineSegments = new ItemList<RectBounds[]>();

        // A span is dropped when any of its four needed entries is null in any row, so the result
        // can hold fewer than n segments, with a gap where a span was dropped.
        for (int i = 0; i < n; i++) {
            boolean skip = false;
            for (int v = 0; v < rowCount; v++) {
                if (null == Ai1[v][i] || null == Ai1[v][i + 1] || null == Ai[v][i + 1] || null == Ai2[v][i]) {
                    skip = true;
                    break;
                }
            }
            if (skip)
                continue;

            // Segment i starts at Ai1[i] and ends at Ai1[i+1], so neighbouring segments share an
            // end point. Its inner points are Ai2[i] and Ai[i+1].
            RectBounds CP0 = new RectBounds(Ai1[0][i], Ai1[1][i], Ai1[2][i], Ai1[3][i]);
            RectBounds CP1 = new RectBounds(Ai2[0][i], Ai2[1][i], Ai2[2][i], Ai2[3][i]);
            RectBounds CP2 = new RectBounds(Ai[0][i + 1], Ai[1][i + 1], Ai[2][i + 1], Ai[3][i + 1]);
            RectBounds CP3 = new RectBounds(Ai1[0][i + 1], Ai1[1][i + 1], Ai1[2][i + 1], Ai1[3][i + 1]);

            splineSegments.addItem(new RectBounds[]{CP0, CP1, CP2, CP3});
        }

        returnVal = (RectBounds[][]) splineSegments.toArray(new RectBounds[0][]);

        return returnVal;
    }

    /**
     * This method samples a non-uniform rational B-Spline curve segment at 19 evenly spaced points
     * and fits a cubic Bezier segment through each run of 4 consecutive points, giving 6 segments.
     *
     * @param CPs An array of the 4 homogeneous control points (X,Y,Z,W) defining the current rational B-Spline segment
     **/
    public static Point3D[][] rationalCurveToBeziers(RectBounds[] CPs) {
        Point3D[][] returnVal;
        // Samples are taken at u = 0, 1/18, ..., 1. The step is added repeatedly, so the last u
        // can differ from 1 by rounding.
        int iN = 19;
        Point3D[] curvePts;
        Point3D[][] segments;

        curvePts = (Point3D[]) ArrayUtils2.toJavaArray(ArrayUtils2.createInstance(TypeHelper.typeOf(Point3D.class), iN));
        double u = 0;
        double stepSize = (1 / (double) (iN - 1));
        for (int i = 0; i < iN; i++) {
            evaluateRationalBezier(CPs, u).CloneTo(curvePts[i]);
            u += stepSize;
        }

        segments = new Point3D[6][];

        // Run i uses samples 3i to 3i+3, so neighbouring runs share an end sample and six runs use
        // exactly the 19 samples. Changing iN requires changing this count of 6 and the stride of
        // 3 with it.
        for (int i = 0; i < 6; i++)
            segments[i] = CubicBezierFit.computeBezierSegment(curvePts[(i) * 3].Clone(), curvePts[i * 3 + 1].Clone(), curvePts[i * 3 + 2].Clone(), curvePts[i * 3 + 3].Clone());

        returnVal = segments;

        return returnVal;
    }

    /**
     * This method evaluates the Rational Bezier curve at the given step in the interval 0,1
     *
     * @param CPs       The control point array (X,Y,Z,W) describing the curve
     * @param stepValue The interval value
     **/
    private static Point3D evaluateRationalBezier(RectBounds[] CPs, double stepValue) {
        // Only X, Y and Z are produced. Each is a Bernstein sum with every term also scaled by
        // that point's .bottom weight, divided by the sum of the weighted Bernstein terms. When
        // all four weights are 1 the denominator is 1 and this is a plain cubic Bezier; at
        // stepValue 0 it returns CPs[0]'s coordinates. A zero denominator gives infinite or NaN
        // values.
        double[] runningSum = new double[3];

        for (int i = 0; i < runningSum.length; i++) {
            double p0Weight = MathOps.pow((1 - stepValue), 3);
            double p1Weight = 3 * (stepValue) * MathOps.pow((1 - stepValue), 2);
            double p2Weight = 3 * (stepValue) * (stepValue) * (1 - stepValue);
            double p3Weight = MathOps.pow((stepValue), 3);

            double currentWightedPointWeightSum = p0Weight * CPs[0].bottom + p1Weight * CPs[1].bottom + p2Weight * CPs[2].bottom + p3Weight * CPs[3].bottom;
            runningSum[i] = (p0Weight * CPs[0].bottom * CPs[0].toArray()[i] + p1Weight * CPs[1].bottom * CPs[1].toArray()[i] + p2Weight * CPs[2].bottom * CPs[2].toArray()[i] + p3Weight * CPs[3].bottom * CPs[3].toArray()[i]) / currentWightedPointWeightSum;
        }
        return new Point3D(runningSum[0], runningSum[1], runningSum[2]);
    }
}
