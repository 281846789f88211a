/*
 * Fits a natural cubic spline through a set of points and evaluates it. build copies the input
 * into SplinePoint knots and solves for each knot's second derivative, with zero at both ends,
 * then sets each knot's slope and third derivative. interpolate clamps x to the knot range, finds
 * the knot that closes x's interval and evaluates a cubic around that knot. build must run before
 * interpolate, which throws otherwise.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd2;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.PairOperands;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;

/**
 * Class performing cubic spline interpolation
 */
public class CubicSpline {
    static {
        TypeHelper.registerFactory(SplinePoint.class, new PairOperands() {
            public SplinePoint createPoint() {
                return new SplinePoint();
            }

            @Override
            public java.lang.Object create() {
                return createPoint();
            }
        });
    }

    private SplinePoint[] points;

    /**
     * Needs at least two points in ascending X order. With one point, c1 and c2 are empty, so
     * writing c1[0] throws. Duplicate X values throw in checkDistinctX before points is replaced.
     */
    public final void build(Point2[] pts) {
        checkDistinctX(pts);

        int count = pts.length;
        points = (SplinePoint[]) (SplinePoint[]) (Array2.unbox((Array2.createInstance(TypeHelper.typeOf(SplinePoint.class), count))));

        //copy points
        for (int i = 0; i < count; ++i) {
            points[i].setX(pts[i].getX());
            points[i].setY(pts[i].getY());
        }

        //natural spline with respect to 2nd derivative
        points[count - 1].setSecondDerivative(0.0);
        points[0].setSecondDerivative(0.0);

        double[] c1 = new double[count - 1];
        double[] c2 = new double[count - 1];

        c2[0] = 0;
        c1[0] = 0;
        for (int i = 1; i < count - 1; i++) {
            double xP = (pts[i].getX() - pts[i - 1].getX());
            double xN = (pts[i + 1].getX() - pts[i].getX());
            double sub = xP;
            double diag = 2 * (xP + xN);
            double sup = xN;
            // Row i of the tridiagonal system for the second derivatives M. Example with
            // (0,0),(1,1),(2,0): xP = xN = 1, diag = 4 and rh = 6*(-1 - 1) = -12.
            double rh = 6 * ((pts[i + 1].getY() - pts[i].getY()) / xN - (pts[i].getY() - pts[i - 1].getY()) / xP);

            // Thomas forward sweep: substituting M(i-1) = c1[i-1]*M(i) + c2[i-1] leaves M(i) =
            // c1[i]*M(i+1) + c2[i]. The example gives c1[1] = -0.25 and c2[1] = -3.
            double denom = sub * c1[i - 1] + diag;
            c1[i] = -sup / denom;
            c2[i] = (rh - sub * c2[i - 1]) / denom;
        }

        // Back substitution starts from the fixed zero at the right end, so the example gives M1 =
        // -0.25*0 - 3 = -3. Index 0 keeps its natural zero.
        for (int i = count - 2; i > 0; i--) {
            points[i].setSecondDerivative(c1[i] * points[i + 1].getSecondDerivative() + c2[i]);
        }

        //derivate and others
        for (int i = count - 1; i > 0; i--) {
            double h = (pts[i].getX() - pts[i - 1].getX());
            points[i].setThirdDerivative((points[i].getSecondDerivative() - points[i - 1].getSecondDerivative()) / h);
            points[i].setSlope(h * (2 * points[i].getSecondDerivative() + points[i - 1].getSecondDerivative()) / 6 +
                    (pts[i].getY() - pts[i - 1].getY()) / h);
        }
    }

    public final double interpolate(double x) {
        if (points == null) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArithmeticException("Splines haven't built");
        }

        double normalized_x = clampX(x); //check x limits

        //find needed point
        SplinePoint splinePoint = new SplinePoint();
        int count = points.length;

        if (normalized_x <= points[0].getX()) //from left
        {
            points[0].copyTo(splinePoint);
        } else if (normalized_x >= points[count - 1].getX()) //from right
        {
            points[count - 1].copyTo(splinePoint);
        }
        else //middle - find by binsearch
        {
            // The search keeps points[left].x < x <= points[right].x. For knots 0, 1, 2, 3 and x =
            // 1.5 it ends with left 1 and right 2.
            int left = 0;
            int right = count - 1;
            while (left + 1 < right) {
                int middle = left + (right - left) / 2;
                if (normalized_x <= points[middle].getX()) {
                    right = middle;
                } else {
                    left = middle;
                }
            }
            points[right].copyTo(splinePoint);
        }

        // Taylor form around the interval's right knot with dx <= 0, which reproduces that
        // segment's cubic exactly. Example above at x = 0.5: knot 1 and dx = -0.5 give 1 + (0 +
        // (-1.5 + 0.25)*(-0.5))*(-0.5) = 0.6875.
        double dx = normalized_x - splinePoint.getX();
        return splinePoint.getY() + (splinePoint.getSlope() + (splinePoint.getSecondDerivative() * 0.5 + splinePoint.getThirdDerivative() * dx / 6) * dx) * dx;
    }

    private void checkDistinctX(Point2[] points) {
        Dictionary2<java.lang.Integer, Boolean> tempDict = new Dictionary2<java.lang.Integer, Boolean>();
        int pointsLength = points.length;
        for (int i = 0; i < pointsLength; i++) {
            if (tempDict.containsKey(points[i].getX())) {
                throw new ArgumentException("The data for spline you trying to build consists duplicate points");
            }

            tempDict.addItem(points[i].getX(), true);
        }
    }

    private double clampX(double x) {
        int count = points.length;
        if (x <= points[0].getX()) //from left
        {
            return points[0].getX();
        } else if (x >= points[count - 1].getX()) //from right
        {
            return points[count - 1].getX();
        } else //middle - return x
        {
            return x;
        }
    }
}
