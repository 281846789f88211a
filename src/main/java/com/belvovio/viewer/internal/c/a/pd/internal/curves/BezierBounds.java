/*
 * Computes the axis-aligned bounding box of one cubic Bezier curve. curveBounds resets the root
 * count, and computeCoefficients builds the coefficients of each axis's derivative and hands them
 * to addRoots. addRoots stores, in the shared roots array, the parameters in [0, 1] where that
 * derivative is zero. sampleCurve evaluates the curve at both endpoints and at each stored root,
 * and pointsBounds takes the minimum and maximum of those points. Because count and roots carry
 * state between these steps, one curveBounds call must finish before another starts on the same
 * instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.Iterator;

public class BezierBounds {
    private int count;
    /**
     * The two addRoots calls store at most two roots each, so four slots always suffice.
     */
    private double[] roots = new double[4];

    /**
     * Evaluates one coordinate in power form a·t³ + b·t² + c·t + P0. For example, P0=0, P1=0,
     * P2=1, P3=1 at t=0.5 gives a=-2, b=3, c=0, and -0.25 + 0.75 = 0.5.
     */
    private static double bezierPoint(double coordinateStart, double firstMidPoint, double secondMidPoint, double coordinateEnd, double parameter) {
        double count = coordinateEnd - 3.0D * secondMidPoint + 3.0D * firstMidPoint - coordinateStart;
        double count1 = 3.0D * secondMidPoint - 6.0D * firstMidPoint + 3.0D * coordinateStart;
        double count2 = 3.0D * firstMidPoint - 3.0D * coordinateStart;
        return count * MathHelper.pow(parameter, 3.0D) + count1 * MathHelper.pow(parameter, 2.0D) + count2 * parameter + coordinateStart;
    }

    /**
     * Returns the t² coefficient 3(P3 - 3P2 + 3P1 - P0) of the curve's derivative. The next two
     * helpers return its t coefficient 6(P0 - 2P1 + P2) and its constant 3(P1 - P0).
     */
    private static double cubicDerivative(double coordinateStart, double first, double second, double coordinateEnd) {
        double count = 3.0D * coordinateEnd;
        double count1 = 9.0D * second;
        double count2 = 9.0D * first;
        double count3 = 3.0D * coordinateStart;
        return count - count1 + count2 - count3;
    }

    private static double quadraticDerivative(double coordinateStart, double coordinateMid, double coordinateEnd) {
        double count = 6.0D * coordinateEnd;
        double count1 = 12.0D * coordinateMid;
        double count2 = 6.0D * coordinateStart;
        return count - count1 + count2;
    }

    private static double linearDerivative(double coordinateStart, double coordinateEnd) {
        return 3.0D * coordinateEnd - 3.0D * coordinateStart;
    }

    private static double discriminant(double parameterA, double parameterB, double parameterC) {
        double d = MathHelper.pow(parameterB, 2.0D);
        return d - 4.0D * parameterA * parameterC;
    }

    /**
     * Computes (-b ± √D) / (2a). It needs a nonzero a and a non-negative discriminant, and
     * addRoots checks both before calling.
     */
    private static double quadraticRoot(double parameterA, double parameterB, double parameterC, boolean plusSign) {
        double t0 = -parameterB;
        double sqrt = MathHelper.sqrt(discriminant(parameterA, parameterB, parameterC));
        double dir = plusSign ? 1.0D : -1.0D;
        double func1 = t0 + sqrt * dir;
        double func2 = 2.0D * parameterA;
        double result = func1 / func2;
        return result;
    }

    /**
     * Starting from ±Float.MAX_VALUE lets the first point set every bound. sampleCurve always
     * supplies at least the two endpoints, so the size is never negative.
     */
    private static Rectangle2 pointsBounds(GenericList<PointF2> points) {
        float minX = 3.4028235E38F;
        float minY = 3.4028235E38F;
        float maxX = -3.4028235E38F;
        float maxY = -3.4028235E38F;
        Iterator iterator = points.iterator();

        try {
            while (iterator.hasNext()) {
                PointF2 point = (PointF2) iterator.next();
                minX = MathHelper.min(point.getX(), minX);
                minY = MathHelper.min(point.getY(), minY);
                maxX = MathHelper.max(point.getX(), maxX);
                maxY = MathHelper.max(point.getY(), maxY);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        return (new Rectangle2(minX, minY, maxX - minX, maxY - minY));
    }

    /**
     * A null path yields Rectangle2.EMPTY. Otherwise the curve's points are passed in the order
     * start, first control, second control, end.
     */
    public Rectangle2 pathBounds(CurveShape path) {
        if (path == null) {
            return Rectangle2.EMPTY;
        } else {
            BezierCurve curve = path.getCurve().copy();
            return (this.curveBounds(curve.getStartPoint().copy(), curve.getControlPoint1().copy(), curve.getControlPoint2().copy(), curve.getEndPoint().copy()));
        }
    }

    public Rectangle2 curveBounds(PointF2 firstPoint, PointF2 secondPoint, PointF2 thirdPoint, PointF2 forthPoint) {
        // When all four points coincide, the curve is a single point, so a zero-size rectangle at
        // that point is returned without solving for roots.
        if (PointF2.areEqual(firstPoint, secondPoint) && PointF2.areEqual(firstPoint, thirdPoint) && PointF2.areEqual(firstPoint, forthPoint)) {
            return new Rectangle2(firstPoint.copy(), SizeF2.Empty.copy());
        } else {
            // Discards roots collected by an earlier call on this instance.
            this.count = 0;
            this.computeCoefficients(firstPoint.copy(), secondPoint.copy(), thirdPoint.copy(), forthPoint.copy());
            return pointsBounds(this.sampleCurve(firstPoint.copy(), secondPoint.copy(), thirdPoint.copy(), forthPoint.copy()));
        }
    }

    // Collects the parameters in [0, 1] where the curve's derivative is zero on either axis
    private void computeCoefficients(PointF2 startPoint, PointF2 firstMidPoint, PointF2 secondMidPoint, PointF2 endPoint) {
        // delta, gamma and beta are the t², t and constant coefficients of the x derivative; the
        // next three lines do the same for y.
        double delta = cubicDerivative(startPoint.getX(), firstMidPoint.getX(), secondMidPoint.getX(), endPoint.getX());
        double gamma = quadraticDerivative(startPoint.getX(), firstMidPoint.getX(), secondMidPoint.getX());
        double beta = linearDerivative(startPoint.getX(), firstMidPoint.getX());
        double centralVerticalDistanceDelta = cubicDerivative(startPoint.getY(), firstMidPoint.getY(), secondMidPoint.getY(), endPoint.getY());
        double centralVerticalDistanceGamma = quadraticDerivative(startPoint.getY(), firstMidPoint.getY(), secondMidPoint.getY());
        double centralVerticalDistanceBeta = linearDerivative(startPoint.getY(), firstMidPoint.getY());
        this.addRoots(delta, gamma, beta);
        this.addRoots(centralVerticalDistanceDelta, centralVerticalDistanceGamma, centralVerticalDistanceBeta);
    }

    private GenericList<PointF2> sampleCurve(PointF2 startPoint, PointF2 firstMidPoint, PointF2 secondMidPoint, PointF2 endPoint) {
        GenericList<PointF2> pathPoints = new GenericList<>();
        pathPoints.addItem(startPoint.copy());
        pathPoints.addItem(endPoint.copy());

        // Only the first count entries of roots belong to this curve; later slots can still hold
        // values from earlier calls.
        for (int i = 0; i < this.count; ++i) {
            double searchPart = this.roots[i];
            double x = bezierPoint(startPoint.getX(), firstMidPoint.getX(), secondMidPoint.getX(), endPoint.getX(), searchPart);
            double y = bezierPoint(startPoint.getY(), firstMidPoint.getY(), secondMidPoint.getY(), endPoint.getY(), searchPart);
            pathPoints.addItem((new PointF2((float) x, (float) y)).copy());
        }

        return pathPoints;
    }

    // Solves a*t^2 + b*t + c = 0 and keeps the real roots
    private void addRoots(double parameterA, double parameterB, double parameterC) {
        // When a is zero, the discriminant is b², so this check never drops the linear case.
        double discriminant = discriminant(parameterA, parameterB, parameterC);
        if (discriminant < 0.0D) {
            return;
        }

        // With a zero, the equation is b·t + c = 0, so t = -c/b; for example, b=2 and c=-1 add
        // t=0.5. When b is also zero, the derivative is constant and no root is added.
        if (parameterA == 0.0D) {
            if (parameterB != 0.0D) {
                this.addRoot(-parameterC / parameterB);
            }
            return;
        }

        // A zero discriminant is a double root, so it is stored once.
        if (discriminant == 0.0D) {
            this.addRoot(quadraticRoot(parameterA, parameterB, parameterC, true));
        } else {
            this.addRoot(quadraticRoot(parameterA, parameterB, parameterC, true));
            this.addRoot(quadraticRoot(parameterA, parameterB, parameterC, false));
        }

    }

    private void addRoot(double root) {
        // Keeps only parameters inside [0, 1], the span the curve is drawn over, with both ends
        // included.
        if (!(root < 0.0D) && !(1.0D < root)) {
            this.roots[this.count] = root;
            ++this.count;
        }
    }
}
