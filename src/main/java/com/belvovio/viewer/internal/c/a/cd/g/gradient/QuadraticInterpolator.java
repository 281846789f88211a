/*
 * Interpolates y for a given x through a set of points using piecewise quadratic Bezier segments.
 * buildPoints must run first: it stores a copy of the points sorted by x, and interpolate throws
 * until it has. For an x inside the range, locateSegment binary-searches the sorted points and
 * picks a left, middle and right point based on the parity of the bracketing index. segmentValue
 * then maps x to a Bezier parameter t and bends the curve so that it passes through the middle
 * point. An x outside the range returns the y of the nearest end point. solveT gives the inverse,
 * finding t for a target value on one curve.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gradient;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Comparer2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class QuadraticInterpolator {
    private PointF2[] points;

    // Value of the quadratic Bezier curve p0, p1, p2 at t.
    public static double bezier(double p0, double p1, double p2, double t) {
        return (1 - t) * (1 - t) * p0 + 2 * (1 - t) * t * p1 + t * t * p2;
    }

    /**
     * Returns one root of the quadratic Bezier equation for t. Every term scales linearly with the
     * common factor, so the ratio is unchanged by it. For p0=0, p1=0, p2=1 and p=0.25, the
     * denominator is 1 and the root is sqrt(0.25)/1 = 0.5, which matches bezier(0,0,1,0.5) = 0.25.
     */
    public static double solveT(double p0, double p1, double p2, double p) {
        p0 *= 1.0E15;
        p1 *= 1.0E15;
        p2 *= 1.0E15;
        p *= 1.0E15;
        final double denominator = p0 - 2.0 * p1 + p2;
        return (p0 - p1 + MathOps.sqrt((p1 - p0) * (p1 - p0) - denominator * (p0 - p))) / denominator;
    }

    public final void buildPoints(PointF2[] pnts) {
        // Sorts into a new array sized to the input, leaving the caller's array in its own order.
        PointF2[] results = (PointF2[]) (PointF2[]) ArrayUtils2.toJavaArray(ArrayUtils2.createInstance(TypeHelper.toType(PointF2.class), pnts.length));
        ArrayUtils2.copy(pnts, results, pnts.length);
        ArrayUtils2.sort(results, new Comparer2() {
            @Override
            public String getDelegateId() {
                return "Aspose.Imaging.FileFormats.Psd.Layers.FillSettings.QuadraticInterpolator.PointComparison(Aspose.CAD.PointF,Aspose.CAD.PointF)";
            }


            public int compare(PointF2 p1, PointF2 p2) {
                return comparePoints(p1, p2);
            }

            @Override
            public int invoke(Object arg0, Object arg1) {
                return compare((PointF2) arg0, (PointF2) arg1);
            }
        });
        this.points = results;
    }

    /**
     * Orders points by x alone. Points whose x values lie within 0.001 of each other compare as
     * equal, and y is ignored.
     */
    private static int comparePoints(PointF2 point, PointF2 point2) {
        if (MathOps.abs(point.getX() - point2.getX()) < 0.001)
            return 0;

        if (point.getX() - point2.getX() < 0)
            return -1;

        return 1;
    }

    public final double interpolate(double x) {
        if (this.points == null)
            throw new ArgumentException2("Interpolator points weren't built");

        PointF2 leftControlPoint = new PointF2();
        PointF2 point = new PointF2();
        PointF2 rightControlPoint = new PointF2();

        // These one-element arrays act as out-parameters, so locateSegment can write the chosen
        // control points back to this method.
        PointF2[] lP = new PointF2[]{leftControlPoint};
        PointF2[] p = new PointF2[]{point};
        PointF2[] rP = new PointF2[]{rightControlPoint};

        int pos = locateSegment(x, lP, p, rP);

        lP[0].copyTo(leftControlPoint);
        p[0].copyTo(point);
        rP[0].copyTo(rightControlPoint);

        // A nonzero pos means x lies at or beyond an end point, so the curve is flat there and
        // that end's y is returned.
        if (pos != 0)
            return point.getY();

        return segmentValue(x, leftControlPoint.copy(), point.copy(), rightControlPoint.copy());
    }


    private double segmentValue(double x, PointF2 leftPoint, PointF2 middlePoint, PointF2 rightPoint) {
        double t;

        // Maps x linearly to t. The left-to-middle span covers t from 0 to 0.5, and the
        // middle-to-right span covers 0.5 to 1, so x equal to the middle point's x gives t = 0.5.
        if (x <= middlePoint.getX()) {
            t = 1.0 / 2.0 * (x - leftPoint.getX()) / (middlePoint.getX() - leftPoint.getX());
        } else {
            t = 1.0 / 2.0 + 1.0 / 2.0 * (x - middlePoint.getX()) / (rightPoint.getX() - middlePoint.getX());
        }

        // Moves the control point so the curve passes through the middle point at t = 0.5. For
        // left (0,0), middle (1,2) and right (2,0): middleY is 0, the delta is -2, the control y
        // is 4, and the Bezier value at t = 0.5 is 2.
        final double middleY = (leftPoint.getY() + rightPoint.getY()) / 2.0;
        final double deltaMiddleY = middleY - middlePoint.getY();
        return bezier(leftPoint.getY(), middlePoint.getY() - deltaMiddleY, rightPoint.getY(), t);
    }

    // Fills the control points around x; returns -1 or 1 when x lies before or after all points, otherwise 0.
    private int locateSegment(double x, PointF2[] lControlPoint, PointF2[] point, PointF2[] rControlPoint) {
        final int len = points.length;

        // An x equal to the first or last x also takes this end-point path, so all three outputs
        // become that point.
        if (x <= points[0].getX()) {
            PointF2 p = points[0].copy();
            p.copyTo(rControlPoint[0]);
            p.copyTo(point[0]);
            p.copyTo(lControlPoint[0]);
            return -1;
        } else if (x >= points[len - 1].getX()) {
            PointF2 p = points[len - 1].copy();
            p.copyTo(rControlPoint[0]);
            p.copyTo(point[0]);
            p.copyTo(lControlPoint[0]);
            return 1;
        }

        int startIndex = 0, endIndex = len - 1;
        // Narrows the range until endIndex = startIndex + 1, with points[startIndex].x < x <=
        // points[endIndex].x. For x values 0, 1, 2, 3, 4 and x = 2.5, the search ends with start 2
        // and end 3.
        while (startIndex + 1 < endIndex) {
            int medianIndex = startIndex + (endIndex - startIndex) / 2;
            if (x <= points[medianIndex].getX()) {
                endIndex = medianIndex;
            } else {
                startIndex = medianIndex;
            }
        }
        // The parity of startIndex decides which of the two bracketing points acts as the middle
        // point. With an even start such as 2, the points at 1, 2 and 3 become left, middle and
        // right. At either end of the array the missing neighbour is replaced by the middle point
        // itself.
        if (startIndex % 2 != 0) {
            points[startIndex].copyTo(lControlPoint[0]);
            points[endIndex].copyTo(point[0]);
            (endIndex < len - 1 ? points[endIndex + 1] : point[0]).copyTo(rControlPoint[0]);
        } else {
            points[endIndex].copyTo(rControlPoint[0]);
            points[startIndex].copyTo(point[0]);
            (startIndex > 0 ? points[startIndex - 1] : point[0]).copyTo(lControlPoint[0]);
        }
        return 0;
    }
}
