/*
 * Builds a natural cubic spline through a set of points and evaluates it. build stores each point
 * in a SplinePoint and solves for the second derivatives, fixing them at zero at both ends. It
 * then gives each point the slope and third-derivative term of the segment that ends at it.
 * interpolate finds the segment holding x and expands the cubic around that segment's right point.
 * build must run before interpolate, and the points array it fills is the only state the two
 * share.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.ifc.types.Provider2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArithmeticOverflowException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.KeyDictionary;

public class CubicSpline {
	static {
		// register a factory for SplinePoint instances
		TypeHelper.register(SplinePoint.class, new Provider2() {
			public SplinePoint create() {
				return new SplinePoint();
			}

			@Override
			public Object get() {
				return create();
			}
		});
	}

    private SplinePoint[] points;

    /**
     * Needs at least two points with distinct x in ascending order. With fewer points, index
     * length - 1 or az[0] falls outside the arrays. The binary search in interpolate assumes
     * ascending x, and build does not sort the input.
     */
    public final void build(Point2[] dataPoints) {
        // Check data validity
        validateDistinctX(dataPoints);

        int length = dataPoints.length;

        // instantiate spline pieces
        points = (SplinePoint[]) ArrayUtils2.unwrap(ArrayUtils2.instantiate(TypeHelper.typeOf(SplinePoint.class), length));

        for (int i = 0; i < length; ++i) {
            points[i].x = dataPoints[i].getX();
            points[i].y = dataPoints[i].getY();
        }

        // Set the second derivatives to 0 at both endpoints
        points[length - 1].secondDerivative = 0.0;
        points[0].secondDerivative = 0.0;

        // Solve tridiagonal system
        double[] az = new double[length - 1];
        double[] bz = new double[length - 1];
        // Row 0 is the fixed endpoint, so its elimination terms are zero and row 1 starts with z
        // equal to tmp.
        bz[0] = az[0] = 0.0;

        // Forward sweep of the tridiagonal system xl*M[i-1] + 2(xl+xr)*M[i] + xr*M[i+1] = d,
        // rewriting each row as M[i] = az[i]*M[i+1] + bz[i]. For (0,0),(1,1),(2,0): xl = xr = 1, d
        // = 6*(-1 - 1) = -12 and z = 4, so az[1] = -0.25 and bz[1] = -3.
        for (int i = 1; i < length - 1; ++i) {
            double xl = dataPoints[i].getX() - dataPoints[i - 1].getX();
            double xr = dataPoints[i + 1].getX() - dataPoints[i].getX();
            double alpha = xl;
            double tmp = 2.0 * (xl + xr);
            double beta = xr;
            double d = 6.0 *
                    ((dataPoints[i + 1].getY() - dataPoints[i].getY()) / xr -
                            (dataPoints[i].getY() - dataPoints[i - 1].getY()) / xl);
            double z = (alpha * az[i - 1] + tmp);
            az[i] = -beta / z;
            bz[i] = (d - alpha * bz[i - 1]) / z;
        }

        // Back substitution starting from the zero end value; in the example M[1] = -0.25*0 - 3 =
        // -3.
        for (int i = length - 2; i > 0; --i) {
            points[i].secondDerivative = az[i] * points[i + 1].secondDerivative + bz[i];
        }

        // Calculate cubic coefficient and slope of every segment
        for (int i = length - 1; i > 0; --i) {
            // Index i from 1 up describes the segment from point i-1 to point i; index 0 keeps
            // zero slope and cubic term, which interpolate only uses with h = 0.
            double h = dataPoints[i].getX() - dataPoints[i - 1].getX();
            points[i].cubicCoefficient = (points[i].secondDerivative - points[i - 1].secondDerivative) / h;
            // slope is the first derivative at the segment's right point; in the example, segment
            // 1 gets a slope of (2*-3 + 0)/6 + 1 = 0 and a cubic term of -3.
            points[i].slope = h * (2 * points[i].secondDerivative + points[i - 1].secondDerivative) / 6 +
                    (dataPoints[i].getY() - dataPoints[i - 1].getY()) / h;
        }
    }

    public final double interpolate(double x) {
        if (points == null)
            throw new ArithmeticOverflowException("Splines haven't built");

        // Inputs outside the data range are clamped, so beyond either end the result is that end's
        // y value instead of an extrapolation.
        double tx = clampToRange(x);
        int length = points.length;
        SplinePoint spline = new SplinePoint();

        if (tx <= points[0].x) {
            points[0].copyTo(spline);
        } else if (tx >= points[length - 1].x) {
            points[length - 1].copyTo(spline);
        } else {
            int lo = 0;
            int hi = length - 1;
            // Binary search narrows to adjacent points with points[lo].x < tx <= points[hi].x, so
            // hi is the right end of the segment that holds tx.
            while (lo + 1 < hi) {
                int i = lo + (hi - lo) / 2;
                if (tx <= points[i].x) {
                    hi = i;
                } else {
                    lo = i;
                }
            }

            points[hi].copyTo(spline);
        }

        double h = tx - spline.x;
        // Taylor expansion about the segment's right point with h <= 0: y + h*slope + h^2*M/2 +
        // h^3*c/6. For x = 0.5 in the example, hi = 1 and h = -0.5, giving 1 + 0 - 0.375 + 0.0625
        // = 0.6875.
        return spline.y + h * (spline.slope + h * (h * spline.cubicCoefficient / 6 + spline.secondDerivative / 2));
    }

    private static void validateDistinctX(Point2[] points) {
        // Check x-coordinates. There must be no duplicates
        KeyDictionary coords = new KeyDictionary();
        int length = points.length;
        for (int i = 0; i < length; ++i) {
            // A repeated x would give a zero segment width and a division by zero in build, so any
            // duplicate is rejected; the stored byte only marks the key as seen.
            if (coords.containsKey(points[i].getX())) {
                throw new ArgumentException2("The data for spline you trying to build consists duplicate points");
            }

            coords.put(points[i].getX(), (byte)1);
        }
    }

    /**
     * Relies on build having filled points in ascending x order.
     */
    private double clampToRange(double x) {
        int length = points.length;
        if (x <= points[0].x) {
            return points[0].x;
        }

        if (x >= points[length - 1].x) {
            return points[length - 1].x;
        }

        return x;
    }
}
