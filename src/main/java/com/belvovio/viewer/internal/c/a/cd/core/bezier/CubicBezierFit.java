/*
 * Fits one cubic Bezier through four points. The first and last points become the ends, and the
 * two handles are chosen so the curve passes through the inner points at chord-length parameters.
 * computeBezierSegment passes all coordinates to solveSplineControls. For each axis, that method
 * builds a 2x2 linear system from Bernstein weights and has solveBezierHandles solve it, returning
 * values through one-element arrays. A handle that comes out NaN is replaced by its inner point.
 */
package com.belvovio.viewer.internal.c.a.cd.core.bezier;

import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class CubicBezierFit {
    /**
     * Solved by elimination: x2 first, then back-substitution for x1. A zero b0 or b3, or a
     * singular system, produces Infinity or NaN rather than an exception.
     */
    private static void solveBezierHandles(double b0, double b1, double b2, double b3, double b4, double b5, double[] value1, double[] value2) {
        // Solves B0*x1 + B1*x2 = B2 and B3*x1 + B4*x2 = B5; x1 goes to value1, x2 to value2
        value2[0] = (b2 - b0 / b3 * b5) / (b1 - b0 * b4 / b3);
        value1[0] = (b2 - b1 * value2[0]) / b0;
    }

    /**
     * These methods (bernsteinZero-Three) provide the blending functions for bezier control points
     */
    private static double bernsteinZero(double t) {
        return MathOps.pow((1 - t), 3);
    }

    /**
     * At t = 0.5 the four weights are 0.125, 0.375, 0.375 and 0.125, and for any t they sum to 1.
     */
    private static double bernsteinOne(double t) {
        return (t) * (1 - t) * (1 - t) * 3;
    }

    private static double bernsteinTwo(double t) {
        return (1 - t) * (t) * (t) * 3;
    }

    private static double bernsteinThree(double t) {
        return MathOps.pow((t), 3);
    }

    /**
     * This method provides the canonical computations for a cubic bezier curve fitting between 4 points.
     **/
    private static void solveSplineControls(double x0, double y0, double z0, double x1, double y1, double z1, double x2, double y2, double z2, double x3, double y3, double z3, double[] x1hat, double[] y1hat, double[] z1hat, double[] x2hat, double[] y2hat, double[] z2hat) {
        // The chord lengths between consecutive points set t1 and t2, the parameters at which the
        // curve must hit the inner points.
        double d1 = MathOps.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0) + (z1 - z0) * (z1 - z0));
        double d2 = MathOps.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1) + (z2 - z1) * (z2 - z1));
        double d3 = MathOps.sqrt((x3 - x2) * (x3 - x2) + (y3 - y2) * (y3 - y2) + (z3 - z2) * (z3 - z2));
        // With d2 zero the inner points coincide and both handles become that point. If only d1 or
        // d3 is zero, t1 becomes 0 or t2 becomes 1, the Bernstein coefficients vanish and the
        // solve yields NaN.
        if (d2 != 0) {
            double t1 = d1 / (d1 + d2 + d3);
            double t2 = (d1 + d2) / (d1 + d2 + d3);

            // Per axis, x0*B0 + h1*B1 + h2*B2 + x3*B3 must equal x1 at t1 and x2 at t2, with the
            // known end terms moved to the right-hand side. Example: x values 0, 1, 2, 3 evenly
            // spaced give t1 = 1/3 and t2 = 2/3. Scaled by 9, the equations are 4h1 + 2h2 = 8 and
            // 2h1 + 4h2 = 10, so h1 = 1 and h2 = 2.
            solveBezierHandles(bernsteinOne(t1), bernsteinTwo(t1), x1 - x0 * bernsteinZero(t1) - x3 * bernsteinThree(t1),
                    bernsteinOne(t2), bernsteinTwo(t2), x2 - x0 * bernsteinZero(t2) - x3 * bernsteinThree(t2),
                    x1hat, x2hat);
            solveBezierHandles(bernsteinOne(t1), bernsteinTwo(t1), y1 - y0 * bernsteinZero(t1) - y3 * bernsteinThree(t1),
                    bernsteinOne(t2), bernsteinTwo(t2), y2 - y0 * bernsteinZero(t2) - y3 * bernsteinThree(t2),
                    y1hat, y2hat);
            solveBezierHandles(bernsteinOne(t1), bernsteinTwo(t1), z1 - z0 * bernsteinZero(t1) - z3 * bernsteinThree(t1),
                    bernsteinOne(t2), bernsteinTwo(t2), z2 - z0 * bernsteinZero(t2) - z3 * bernsteinThree(t2),
                    z1hat, z2hat);
        } else {
            x1hat[0] = x2;
            x2hat[0] = x2;
            y1hat[0] = y2;
            y2hat[0] = y2;
            z1hat[0] = z2;
            z2hat[0] = z2;
        }
    }

    /**
     * ctrlPt1 and ctrlPt2 are points the curve should pass through, not handles. They are copied
     * in as handles only when solving gives NaN.
     */
    public static Point3D[] computeBezierSegment(Point3D startPt, Point3D ctrlPt1, Point3D ctrlPt2, Point3D endPt) {
        double value0localVar = 0;
        double value1localVar = 0;
        double value0hatlocalVar = 0;
        double value1hatlocalVar = 0;
        double value0zlocalVar = 0;
        double value1zlocalVar = 0;
        // The one-element arrays act as out-parameters. By argument position, value0, value1 and
        // value0z receive the first handle's X, Y and Z; value0hat, value1hat and value1z receive
        // the second's.
        double[] value0 = {value0localVar};
        double[] value1 = {value1localVar};
        double[] value0z = {value0zlocalVar};
        double[] value0hat = {value0hatlocalVar};
        double[] value1hat = {value1hatlocalVar};
        double[] value1z = {value1zlocalVar};
        solveSplineControls(startPt.X, startPt.Y, startPt.Z, ctrlPt1.X, ctrlPt1.Y, ctrlPt1.Z, ctrlPt2.X, ctrlPt2.Y, ctrlPt2.Z, endPt.X, endPt.Y, endPt.Z, value0, value1, value0z, value0hat, value1hat, value1z);
        double myValue0 = value0[0];
        double myValue1 = value1[0];
        double myValue0z = value0z[0];
        double myValue0hat = value0hat[0];
        double myValue1hat = value1hat[0];
        double myValue1z = value1z[0];

        Point3D segmentStartPt = startPt.Clone();
        Point3D segmentCtrlPt1 = new Point3D(myValue0, myValue1, myValue0z);
        Point3D segmentCtrlPt2 = new Point3D(myValue0hat, myValue1hat, myValue1z);
        Point3D segmentEndPt = endPt.Clone();


        // A NaN in any coordinate replaces the whole handle with the matching inner point. For
        // example, when startPt and ctrlPt1 coincide, t1 is 0 and the solve divides 0 by 0.
        if (DoubleUtils.isNaN(segmentCtrlPt1.X) || DoubleUtils.isNaN(segmentCtrlPt1.Y) || DoubleUtils.isNaN(segmentCtrlPt1.Z))
            ctrlPt1.CloneTo(segmentCtrlPt1);

        if (DoubleUtils.isNaN(segmentCtrlPt2.X) || DoubleUtils.isNaN(segmentCtrlPt2.Y) || DoubleUtils.isNaN(segmentCtrlPt2.Z))
            ctrlPt2.CloneTo(segmentCtrlPt2);

        return new Point3D[]{segmentStartPt, segmentCtrlPt1, segmentCtrlPt2, segmentEndPt};
    }
}
