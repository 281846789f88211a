/*
 * Smooths a point sequence by fitting two cubic splines, one for X and one for Y, against
 * cumulative chord length, then sampling both at evenly spaced lengths. computeCoefficients builds
 * and solves a tridiagonal system for the slope at each knot and turns the slopes into two
 * per-segment coefficients. evaluate then walks sorted sample positions, reusing the segmentIndex
 * cursor so each segment search resumes where the last one stopped. An instance must be filled by
 * interpolate before evaluate can be used.
 */
package com.belvovio.viewer.internal.c.a.cd.g.spline;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnPoint;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.internal.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class CubicSpline {

    /**
     * Per-segment shape terms a and b, plus the knot positions and values they were computed from;
     * computeCoefficients sets all four together.
     */
    private float[] coefficientsA, coefficientsB, xValues, yValues;
    /**
     * Cursor into xValues shared across findSegment calls; evaluate resets it to 0 at the start of
     * each run.
     */
    private int segmentIndex;

    /**
     * Advances the cursor to the first segment whose right knot is at or past x. The cursor only
     * moves forward, so sample positions must be nondecreasing. Anything beyond the last knot
     * stays on the final segment and is extrapolated.
     */
    private int findSegment(float x) {
        if (x < xValues[segmentIndex])
            throw new ArgumentException("The X values to evaluate must be sorted.");

        while (segmentIndex < xValues.length - 2 && x > xValues[segmentIndex + 1])
            segmentIndex++;

        return segmentIndex;
    }

    private float evaluateSegment(float x, int segmentIndex) {
        float segmentLength = xValues[segmentIndex + 1] - xValues[segmentIndex];
        // t runs from 0 at the left knot to 1 at the right; for example, knots 5 and 11 with x = 8
        // give t = 0.5.
        float t = (x - xValues[segmentIndex]) / segmentLength;

        // A linear blend of the two knot values plus a cubic bump t(1-t)(a(1-t)+bt) that vanishes
        // at both ends, so the curve passes through every knot.
        return (1 - t) * yValues[segmentIndex] + t * yValues[segmentIndex + 1] +
            t * (1 - t) * (coefficientsA[segmentIndex] * (1 - t) + coefficientsB[segmentIndex] * t);
    }

    private float[] interpolate(float[] x, float[] y, float[] stepSizes) {
        computeCoefficients(x, y);

        return evaluate(stepSizes);
    }

    private void computeCoefficients(float[] x, float[] y) {
        xValues = x;
        yValues = y;

        int n = x.length;
        float[] r = new float[n];

        // m is the matrix of the system below
        // the target matrix is tridiagonal; its sub, main and super
        // diagonals are stored as separate arrays
        TridiagonalMatrix m = new TridiagonalMatrix(n);

        // Filling the r vector and m matrix
        float h = x[1] - x[0];
        // The first row sets the second derivative to zero at the start, giving 2k0/h + k1/h =
        // 3Δy/h² for the knot slopes k.
        m.superDiagonal[0] = 1.0f / h;
        m.diagonal[0] = 2.0f * m.superDiagonal[0];
        r[0] = 3.0f * (y[1] - y[0]) / (h * h);

        // Each interior row makes the second derivatives from the two neighbouring segments agree
        // at knot i; the unknowns are the knot slopes.
        for (int i = 1; i < n - 1; i++) {
            h = x[i] - x[i - 1];
            float rightH = x[i + 1] - x[i];

            m.subDiagonal[i] = 1.0f / h;
            m.superDiagonal[i] = 1.0f / rightH;
            m.diagonal[i] = 2.0f * (m.subDiagonal[i] + m.superDiagonal[i]);
            r[i] =
                    3.0f *
                            ((y[i] - y[i - 1]) / (h * h) + (y[i + 1] - y[i]) / (rightH * rightH));
        }

        // The last row mirrors the first, with a zero second derivative at the end.
        h = x[n - 1] - x[n - 2];
        float diffY = y[n - 1] - y[n - 2];
        m.subDiagonal[n - 1] = 1.0f / h;
        m.diagonal[n - 1] = 2.0f * m.subDiagonal[n - 1];
        r[n - 1] = 3.0f * (diffY / (h * h));

        // Getting the m vector
        float[] ms = m.solve(r);

        // From the slopes k, a = k_left·h − Δy and b = −k_right·h + Δy, the form evaluateSegment
        // expects; n knots give n − 1 segments.
        coefficientsA = new float[n - 1];
        coefficientsB = new float[n - 1];

        for (int i = 1; i < n; i++) {
            h = x[i] - x[i - 1];
            diffY = y[i] - y[i - 1];

            coefficientsA[i - 1] = ms[i - 1] * h - diffY;
            coefficientsB[i - 1] = -ms[i] * h + diffY;
        }
    }

    public final float[] evaluate(float[] stepSizes) {
        int n = stepSizes.length;
        float[] result = new float[n];
        // Resetting the cursor lets a new sorted run start below where the previous run ended.
        segmentIndex = 0;

        for (int i = 0; i < n; i++) {
            int segmentIndex = findSegment(stepSizes[i]);
            result[i] = evaluateSegment(stepSizes[i], segmentIndex);
        }
        return result;
    }


    private static void computeSmoothedCurve(float[] x, float[] y, int minimalOutputPoints, float[][] smoothedX,
			float[][] smoothedY) {
		// Each point's parameter is the running chord length: (0,0), (3,4), (3,10) give 0, 5, 11.
		int count = x.length;
		float[] param = new float[count];
		param[0] = 0f;
		float len = 0;

		for (int i = 1; i < count; i++) {
			float x0 = x[i] - x[i - 1];
			float y0 = y[i] - y[i - 1];
			len += (float) MathOps.sqrt(x0 * x0 + y0 * y0);
			param[i] = len;
		}

		// minimalOutputPoints samples are spread evenly from 0 to the total length; three points
		// give 12 samples 1 apart. The last sample comes from repeated float addition and may land
		// slightly past the length, which the final segment extrapolates.
		int outCount = minimalOutputPoints;
		float delta = len / (outCount - 1);
		float[] outP = new float[outCount];
		outP[0] = 0f;

		for (int i = 1; i < outCount; i++) {
			outP[i] = outP[i - 1] + delta;
		}

		// X and Y are fitted separately against the same parameter, so their samples pair up index
		// by index.
		smoothedX[0] = new CubicSpline().interpolate(param, x, outP);
		smoothedY[0] = new CubicSpline().interpolate(param, y, outP);
	}

    public static Vector3[] smoothPoints(DgnPoint[] points) {
        ItemList<Float> x = new ItemList<>();
        ItemList<Float> y = new ItemList<>();

        for (DgnPoint el : points) {
            // Consecutive repeated points are dropped so every chord length is positive, keeping
            // the spline's segment widths non-zero.
            if (x.size() > 0 && x.get_Item(x.size() - 1) == (float)el.getX() && y.get_Item(y.size() - 1) == (float)el.getY())
                continue;
            x.addItem((float)el.getX());
            y.addItem((float)el.getY());
        }

        if (x.size() > 1 && y.size() > 1) {
            float[] smoothedX = null, smoothedY = null;

            if (x.size() < 2) {
                smoothedX = new float[x.size()];
                smoothedY = new float[x.size()];

                for (int i = 0; i < x.size(); i++) {
                    smoothedX[i] = x.get_Item(i);
                    smoothedY[i] = y.get_Item(i);
                }
            } else {
                float[][] smoothedXarr = new float[][]{smoothedX};
                float[][] smoothedYarr = new float[][]{smoothedY};

                // The output count is four times the number of distinct points.
                computeSmoothedCurve(ArrayUtils.toFloatArray(x), ArrayUtils.toFloatArray(y), x.size() * 4, smoothedXarr,
					smoothedYarr);

                smoothedX = smoothedXarr[0];
                smoothedY = smoothedYarr[0];
            }

            ItemList<Vector3> res = new ItemList<>();

            for (int i = 0; i < smoothedX.length; i++) {
                res.addItem(new Vector3(smoothedX[i], smoothedY[i]));
            }

            return res.toArray(new Vector3[0]);
        }
        // A single distinct point is returned as it is, and no input points give an empty array.
        if (x.size() > 0 && y.size() > 0) {
            return new Vector3[] {new Vector3(x.get_Item(0), y.get_Item(0))};
        }
        return new Vector3[0];
    }
}
