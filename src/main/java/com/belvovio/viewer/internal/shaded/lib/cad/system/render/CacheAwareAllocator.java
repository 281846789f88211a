/*
 * Provides cubic spline helpers. Knot insertion adds one value to a sorted knot list and blends
 * the affected control points of the polygon. Point sequences can be given chord, centripetal or
 * uniform parameters, returned through single-element arrays. A one-dimensional interpolating
 * cubic is fitted by solving a tridiagonal system for slopes and is then evaluated per segment. A
 * cubic B-spline interpolator uses those parameterizations and a clamped knot vector, and solves
 * its control points by forward elimination and back substitution.
 */
package com.belvovio.viewer.internal.shaded.lib.cad.system.render;

import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.shaded.lib.cad.system.collections.PairOperandsB;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.core.numerics.TridiagonalMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayCopier;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class CacheAwareAllocator {

    /**
     * Insert a new knot value u.
     *
     * @param u The knot value to be inserted.
     */
    public static void insertPoint(double u,
                            ItemList<Double> knots, PairOperandsB controls) {

        int i = knots.binarySearch(u);
        if (i < 0) {
            // A miss returns -(insertionPoint)-1, so ~i - 1 is the index of the last knot below u.
            // For knots [0,0,0,0,1,1,1,1] and u=0.5 the search gives -5 and i becomes 3. A hit
            // keeps the matching index.
            i = ~i - 1;
        }

        int k = 3;


        // Duplicating control i grows the polygon by one, so control i+1 keeps the old point while
        // the loop rewrites indices i down to i-2.
        controls.insertItem(i, controls.get_Item(i));

        // Runs k times in descending order, so each step reads controls index and index-1 before
        // either has been overwritten; ascending order would blend points that were already
        // updated.
        for (int index = i; index > (i - k); index--) {

            double alpha = 0.0;
            double delta = knots.get_Item(index + k) -
                    knots.get_Item(index);

            // A span shorter than Double.MIN_VALUE counts as zero length, and alpha then falls
            // back to u itself instead of dividing by it.
            if (MathOps.abs(delta) < Double.MIN_VALUE) {
                alpha = u;
            } else {
                // In the example above, index 3 gives delta = knot[6] - knot[3] = 1 and alpha =
                // 0.5.
                alpha = (u - knots.get_Item(index)) /
                        delta;
            }

            // Clamps the previous index to 0 so that an i below k-1 does not read control -1; at
            // index 0 both blend inputs are the same point.
            int j = index == 0 ? 0 : index - 1;

            Vector4 vPrev;
            Vector4 v;

            // Vector3 controls are lifted to Vector4 with z 0 and w 1 so one blend formula serves
            // both. Any other element type ends the method here, after the duplication but before
            // the knot is added.
            if (TypeHelper.isInstance(controls.get_Item(index), Vector4.class)) {
                vPrev = ((Vector4) (controls.get_Item(j)));
                v = ((Vector4) (controls.get_Item(index)));
            } else if (TypeHelper.isInstance(controls.get_Item(index), Vector3.class)) {
                vPrev = new Vector4(((Vector3) (controls.get_Item(j))).getX(),
                        ((Vector3) (controls.get_Item(j))).getY(), 0.0, 1.0);
                v = new Vector4(((Vector3) (controls.get_Item(index))).getX(),
                        ((Vector3) (controls.get_Item(index))).getY(), 0.0, 1.0);
            } else {
                return;
            }
            // Each coordinate is the blend (1-alpha)*previous + alpha*current, narrowed to float;
            // w is not blended and is written back as 1.0.
            float x = (float) (((1.0 - alpha) * vPrev.getX()) + (alpha *
                    v.getX()));
            float y = (float) (((1.0 - alpha) * vPrev.getY()) + (alpha *
                    v.getY()));
            float z = (float) (((1.0 - alpha) * vPrev.getZ()) + (alpha *
                    v.getZ()));

            if (TypeHelper.isInstance(controls.get_Item(index), Vector4.class)) {
                controls.set_Item(index, new Vector4(x, y, z, 1.0));
            } else if (TypeHelper.isInstance(controls.get_Item(index), Vector3.class)) {
                // Vector3 results keep only x and y, so the blended z is dropped.
                controls.set_Item(index, TypeHelper.toObject(new Vector3(x,
                        y)));
            }
        }

        // The knot goes in only after all controls are updated, because the loop reads the old
        // knot indices. It lands right after knot i, which keeps the list sorted.
        knots.insertItem(i + 1, u);


    }


    /**
     * Each method reports through single-element arrays: paramsOut[0] receives a newly allocated
     * parameter array, and totalOut[0] receives the divisor used to normalize it.
     */
    public static class KnotParameterization {
        public static void computeKnots(double[][] points, int knotParameter, double[][] paramsOut, double[] totalOut) {

            // Codes 0, 1 and 2 select chord-length, centripetal and uniform parameters. Code 15 is
            // rejected with its own message, and every other value is out of range.
            switch (knotParameter) {
                case 0:
                    computeChordParameters(points, paramsOut, totalOut);
                    break;
                case 1:
                    computeCentripetalParameters(points, paramsOut, totalOut);
                    break;
                case 2:
                    computeUniformParameters(points, paramsOut, totalOut);
                    break;
                case 15:
                    throw new ArgumentException2("Can not be calculated the knots because the spline should not have fit data.");
                default:
                    throw new ArgumentOutOfRangeException2("knotParameter");
            }
        }

        private static void computeChordParameters(double[][] points, double[][] paramsOut, double[] totalOut) {
            computeParameters(points, false, paramsOut, totalOut);
        }

        private static void computeCentripetalParameters(double[][] points, double[][] paramsOut, double[] totalOut) {
            computeParameters(points, true, paramsOut, totalOut);
        }

        private static void computeParameters(double[][] points, boolean centripetal, double[][] paramsOut, double[] totalOut) {
            int count = points.length;
            totalOut[0] = 0.0;

            paramsOut[0] = new double[count];

            // Each segment contributes (squared distance)^power, so 0.5 gives its Euclidean length
            // and 0.25 the square root of that length. For (0,0,0),(1,0,0),(10,0,0) chord gives
            // contributions 1 and 9 and parameters [0, 0.1, 1]; centripetal gives 1 and 3 and
            // parameters [0, 0.25, 1].
            double power = centripetal ? 0.25 : 0.5;

            // The total is summed over all count-1 segments first, because each interior parameter
            // divides its running sum by it. If every point coincides, the total is 0 and interior
            // entries become 0/0, which is NaN. Each point needs at least three coordinates.
            for (int i = 1; i < count; ++i) {
                totalOut[0] += MathOps.pow(
                        MathOps.pow(points[i][0] - points[i - 1][0], 2.0) + (MathOps.pow(points[i][1] - points[i - 1][1], 2.0)) + (MathOps.pow(points[i][2] - points[i - 1][2], 2.0)),
                        power);
            }

            double sum = 0.0;

            // Only interior entries are computed here. The ends are written afterwards so they are
            // exactly 0 and 1; with a single point both writes hit index 0 and the later 1.0 wins.
            for (int i = 1; i < count - 1; ++i) {
                sum += MathOps.pow(
                        MathOps.pow(points[i][0] - points[i - 1][0], 2.0) + (MathOps.pow(points[i][1] - points[i - 1][1], 2.0)) + (MathOps.pow(points[i][2] - points[i - 1][2], 2.0)),
                        power);
                paramsOut[0][i] = sum / totalOut[0];
            }

            paramsOut[0][0] = 0.0;
            paramsOut[0][count - 1] = 1.0;
        }

        public static void computeUniformParameters(double[][] points, double[][] paramsOut, double[] totalOut) {
            int count = points.length;

            paramsOut[0] = new double[count];
            // The divisor is count-1, so five points give 0, 0.25, 0.5, 0.75 and 1.
            totalOut[0] = points.length - 1;

            for (int i = 0; i < count; ++i) {
                paramsOut[0][i] = i / totalOut[0];
            }

            // Forces the last value to exactly 1.0; with a single point the loop produces 0/0 and
            // this write replaces it.
            paramsOut[0][count - 1] = 1.0;
        }

        public static void computeChordLengths(double[][] points, double[] firstLengthOut, double[] totalLengthOut) {
            double totalLength = 0.0;
            double length = 0.0;
            int count = points.length;

            // Starts at 0 so the first length is defined even when the loop does not run, which
            // happens with fewer than three points.
            firstLengthOut[0] = totalLength;

            // Sums the lengths of segments ending at points 1 through count-2, so the final
            // segment is not included. Points at x=0,1,3,6 give a first length of 1 and a total of
            // 3.
            for (int i = 1; i < count - 1; ++i) {
                length = MathOps.sqrt(MathOps.pow(points[i][0] - points[i - 1][0], 2.0) + (MathOps.pow(points[i][1] - points[i - 1][1], 2.0)) + (MathOps.pow(points[i][2] - points[i - 1][2], 2.0)));
                totalLength += length;
                if (i == 1) {
                    firstLengthOut[0] = totalLength;
                }
            }

            totalLengthOut[0] = totalLength;
        }

        public static void scale(double[] parameters, double scalar) {
            // Multiplies every entry in place; nothing is returned.
            scaleInPlace(parameters, scalar);
        }

        private static void scaleInPlace(double[] array, double scalar) {
            for (int i = 0; i < array.length; i++) {
                array[i] *= scalar;
            }
        }
    }

    /**
     * Piecewise cubic interpolation of y over x, with points[i][0] as x and points[i][1] as y. fit
     * must run before evaluate, because the points and tangents are set only there.
     */
    public static class CubicSpline {
        private double[] leftTangents;
        private double[] rightTangents;
        private int count = 0;
        private double[][] points;

        public void fit(double[][] points, double startSlope, double endSlope) {
            // NaN is allowed and means a free end, which gets the zero second-derivative row
            // below.
            if (DoubleUtils.isInfinity(startSlope) || DoubleUtils.isInfinity(endSlope)) {
                throw new BaseException("startSlope and endSlope cannot be infinity.");
            }
            this.points = points;
            TridiagonalMatrix m;
            int count = points.length;
            double[] value;
            double h0;
            double h1;

            double[] rv = new double[count];

            // The unknowns are the first derivatives at the points, one per matrix row.
            // Neighbouring x values must differ, or the 1/h terms become infinite.
            m = new TridiagonalMatrix(count);


            // A free start gives the row 2/h0*k0 + 1/h0*k1 = 3*(y1-y0)/h0^2. A given slope instead
            // pins k0 with a unit row.
            if (DoubleUtils.isNaN(startSlope)) {
                h0 = points[1][0] - points[0][0];
                m.getUpper()[0] = 1.0 / h0;
                m.getDiagonal()[0] = 2.0 * m.getUpper()[0];
                rv[0] = 3.0 * (points[1][1] - points[0][1]) / (h0 * h0);
            } else {
                m.getDiagonal()[0] = 1.0;
                rv[0] = startSlope;
            }

            // Interior rows keep the second derivative continuous: k[i-1]/h0 + 2(1/h0+1/h1)k[i] +
            // k[i+1]/h1 equals three times the sum of each rise divided by its squared width.
            for (int i = 1; i < count - 1; ++i) {
                h0 = points[i][0] - points[i - 1][0];
                h1 = points[i + 1][0] - points[i][0];
                m.getLower()[i] = 1.0 / h0;
                m.getUpper()[i] = 1.0 / h1;
                m.getDiagonal()[i] = 2.0 * (m.getLower()[i] + m.getUpper()[i]);
                rv[i] = 3.0 * (((points[i][1] - points[i - 1][1]) / (h0 * h0)) + ((points[i + 1][1] - points[i][1]) / (h1 * h1)));
            }

            // The end row mirrors the start row; here h1 holds the last rise in y, not a width.
            if (DoubleUtils.isNaN(endSlope)) {
                h0 = points[count - 1][0] - points[count - 2][0];
                h1 = points[count - 1][1] - points[count - 2][1];
                m.getLower()[count - 1] = 1.0 / h0;
                m.getDiagonal()[count - 1] = 2.0 * m.getLower()[count - 1];
                rv[count - 1] = 3.0 * (h1 / (h0 * h0));
            } else {
                m.getDiagonal()[count - 1] = 1.0;
                rv[count - 1] = endSlope;
            }

            // For free ends on (0,0),(1,1), the system is 2k0+k1=3 and k0+2k1=3, so both slopes
            // are 1.
            value = m.solve(rv);

            this.leftTangents = new double[count - 1];
            this.rightTangents = new double[count - 1];

            // Converts slopes to per-segment coefficients a = k[i-1]*h - dy and b = -k[i]*h + dy.
            // In the example both are 0, so the segment is a straight line.
            for (int i = 1; i < count; ++i) {
                h0 = points[i][0] - points[i - 1][0];
                h1 = points[i][1] - points[i - 1][1];
                this.leftTangents[i - 1] = (value[i - 1] * h0) - h1;
                this.rightTangents[i - 1] = (-value[i] * h0) + h1;
            }

        }

        public void fitFreeEnds(double[][] points) {
            fit(points, Double.NaN, Double.NaN);
        }

        public double evaluate(double time, int segmentIndex) {
            // Valid segments run from 0 to count-2, one per tangent pair.
            if (segmentIndex < 0 || this.leftTangents.length <= segmentIndex) {
                throw new ArgumentOutOfRangeException2("segmentIndex");
            }

            int i = segmentIndex;
            // t is 0 at points[i][0] and 1 at points[i+1][0]; times outside the segment
            // extrapolate the same cubic.
            double t = (time - this.points[i][0]) / (this.points[i + 1][0] - this.points[i][0]);

            // Linear interpolation of y plus the term t(1-t)(a(1-t)+bt), which vanishes at both
            // ends, so t=0 and t=1 return the two data values exactly.
            return ((1.0 - t) * this.points[i][1]) + (t * this.points[i + 1][1]) + (t * (1.0 - t) * ((this.leftTangents[i] * (1.0 - t)) + (this.rightTangents[i] * t)));

        }

    }

    /**
     * Interpolates the points with a clamped cubic B-spline whose control polygon has
     * points.length+2 rows. Two extra rows come from end tangents, and the rest are solved from a
     * tridiagonal system.
     */
    public static class SplineSolver {
        public static void computeControlPoints(double[][] points, int degree, double[] knots, double[] endTangent, double[] parameters, int knotParametrization, double[][][] initialPointsOut, double[][] ttOut) {
            // Only degree 3 is accepted, and the basis and knot sizes below assume it.
            if (degree != 3) {
                throw new ArgumentException2("Only 3-st degree supported.");
            }

            double firstLength = 0.0;
            double lastLength = 0.0;
            // Uniform parameterization uses count-1 for both end scales. Otherwise the first chord
            // length is used at the start, and at the end the chord sum that leaves out the last
            // segment.
            if (knotParametrization == 2) {
                double[][] parametersOut = new double[1][];
                double[] kntsOut = new double[1];
                KnotParameterization.computeUniformParameters(points, parametersOut, kntsOut);
                firstLength = kntsOut[0];
                lastLength = firstLength;
            } else {
                double[] total1 = new double[1];
                double[] total2 = new double[1];
                KnotParameterization.computeChordLengths(points, total1, total2);
                firstLength = total1[0];
                lastLength = total2[0];
            }

            // The clamped vector must exist before both steps below, which index into it. The
            // interior solve also needs rows 1 and end+1 from the end step, so the call order
            // matters.
            buildClampedVector(parameters, ttOut);
            int endIndex = points.length - 1;
            computeEndControlPoints(points, ttOut[0], knots, endTangent, firstLength, lastLength, initialPointsOut);
            computeInteriorControlPoints(endIndex, points, ttOut[0], initialPointsOut);
        }

        private static void computeEndControlPoints(double[][] points, double[] tt, double[] knots, double[] endTangent, double firstLength, double lastLength, double[][][] initialPoints) {
            int end = points.length - 1;
            int dim = points[0].length;

            // Rows 0 and end+2 take the first and last data points, rows 1 and end+1 are offset
            // from them along tangents, and rows 2 to end are filled by the interior solve.
            double[][] p = newMatrix(end + 3, dim);
            initialPoints[0] = p;
            ArrayCopier.copy(ArrayUtils2.asArray(points[0]), 0, ArrayUtils2.asArray(p[0]), 0, dim * 8);
            ArrayCopier.copy(ArrayUtils2.asArray(points[end]), 0, ArrayUtils2.asArray(p[end + 2]), 0, dim * 8);

            // Single-element wrappers act as out parameters, and setRow writes into the row array
            // itself. The array passed as knots is read here as a three-component start tangent:
            // p[1] = points[0] + tt[4]/3*firstLength*knots.
            double[][] pRef = new double[][]{p[1]};
            setRow(pRef, points[0], -tt[4] / 3.0 * firstLength, knots);
            p[1] = pRef[0];

            pRef = new double[][]{p[end + 1]};
            // Steps back from the last point: p[end+1] = points[end] -
            // (1-tt[end+2])/3*lastLength*endTangent.
            setRow(pRef, points[end], (1.0 - tt[end + 2]) / 3.0 * lastLength, endTangent);
            p[end + 1] = pRef[0];
        }

        private static void computeInteriorControlPoints(int end, double[][] points, double[] tt, double[][][] initialPoints) {
            double eps = 0.0;
            double iEps = 0.0;
            double[] vNxt = new double[4];

            double[][] p = initialPoints[0];

            double[][] q = new double[end + 1][];
            double[] g = new double[end + 1];

            // Data point i-1 is matched at parameter tt[i+2], which equals parameters[i-1], so
            // system row i interpolates it.
            for (int i = 3; i < end; i++) {
                q[i] = points[i - 1];
            }

            double[][] vNxtRef = new double[][]{vNxt};
            // The first interior row uses span 4 at parameter tt[4]. Its lower neighbour p[1] is
            // already known, so it moves to the right side.
            computeBasisValues(4, tt[4], 3, tt, vNxtRef);
            vNxt = vNxtRef[0];
            eps = vNxt[1];

            double[][] qRef = new double[][]{p[2]};
            setRowScaled(qRef, points[1], vNxt[0], p[1], eps);
            p[2] = qRef[0];

            // Forward sweep of the Thomas algorithm: g[i] keeps the multiplier vNxt[2]/eps of the
            // previous row, and eps becomes the reduced diagonal after the subdiagonal is
            // eliminated.
            for (int i = 3; i < end; i++) {
                iEps = vNxt[2] / eps;
                g[i] = iEps;

                vNxtRef = new double[][]{vNxt};
                computeBasisValues(i + 2, tt[i + 2], 3, tt, vNxtRef);
                vNxt = vNxtRef[0];

                eps = vNxt[1] - (vNxt[0] * g[i]);

                qRef = new double[][]{p[i]};
                setRowScaled(qRef, q[i], vNxt[0], p[i - 1], eps);
                p[i] = qRef[0];
            }

            // The last row also has a known upper neighbour, p[end+1], so both neighbours are
            // subtracted.
            iEps = vNxt[2] / eps;
            g[end] = iEps;

            vNxtRef = new double[][]{vNxt};
            computeBasisValues(end + 2, tt[end + 2], 3, tt, vNxtRef);
            vNxt = vNxtRef[0];

            eps = vNxt[1] - (vNxt[0] * g[end]);

            qRef = new double[][]{p[end]};
            setRowSolved(qRef, points[end - 1], vNxt[2], p[end + 1], vNxt[0], p[end - 1], eps);
            p[end] = qRef[0];

            // Back substitution must run downward, because each p[i] uses the already final
            // p[i+1].
            for (int i = end - 1; i > 1; i--) {
                qRef = new double[][]{p[i]};
                setRow(qRef, p[i], g[i + 1], p[i + 1]);
                p[i] = qRef[0];
            }
        }

        /**
         * Writes d - bCoeff*bPoint for three components only; wider rows keep zeros beyond index
         * 2.
         */
        private static void setRow(double[][] rowRef, double[] d, double bCoeff, double[] bPoint) {
            double[] out = rowRef[0];

            out[0] = d[0] - (bCoeff * bPoint[0]);
            out[1] = d[1] - (bCoeff * bPoint[1]);
            out[2] = d[2] - (bCoeff * bPoint[2]);
        }

        /**
         * Subtracts the known lower neighbour from the right side and divides by the reduced
         * diagonal.
         */
        private static void setRowScaled(double[][] rowRef, double[] d, double coeff1, double[] p1, double eps) {
            double[] out = rowRef[0];

            out[0] = (d[0] - (coeff1 * p1[0])) / eps;
            out[1] = (d[1] - (coeff1 * p1[1])) / eps;
            out[2] = (d[2] - (coeff1 * p1[2])) / eps;
        }

        /**
         * Same as setRowScaled, with a second known neighbour also subtracted.
         */
        private static void setRowSolved(double[][] rowRef, double[] d, double coeff1, double[] p1, double coeff2, double[] p2, double eps) {
            double[] out = rowRef[0];
            out[0] = (d[0] - (coeff1 * p1[0]) - (coeff2 * p2[0])) / eps;
            out[1] = (d[1] - (coeff1 * p1[1]) - (coeff2 * p2[1])) / eps;
            out[2] = (d[2] - (coeff1 * p1[2]) - (coeff2 * p2[2])) / eps;
        }


        // Clamped cubic knot vector: four zeros, the interior parameters, four ones.
        private static void buildClampedVector(double[] parameters, double[][] clamped) {
            int degree = 3;
            int count = parameters.length;
            int ending = count - 1;
            // The vector has length count+6, so parameters [0,0.5,1] give [0,0,0,0,0.5,1,1,1,1].
            // The first and last parameters are not copied, because the runs of zeros and ones
            // take their place.
            clamped[0] = new double[ending + 7];
            for (int i = 1; i <= ending - 1; i++) {
                clamped[0][i + degree] = parameters[i];
            }
            for (int i = 0; i <= degree; i++) {
                clamped[0][i] = 0.0;
            }
            for (int i = ending + degree; i <= ending + 2 * degree; ++i) {
                clamped[0][i] = 1.0;
            }
        }

        private static void computeBasisValues(int leftBoundary, double paramT, int degree, double[] knots, double[][] basisFunctions) {
            int i = leftBoundary;
            // Computes the degree+1 basis functions that are nonzero on span leftBoundary at
            // paramT. Entry r belongs to basis function leftBoundary-degree+r, and the values sum
            // to 1.
            basisFunctions[0] = new double[degree + 1];
            basisFunctions[0][0] = 1.0;
            double[] left = new double[degree + 1], right = new double[degree + 1];
            left[0] = 0.0;
            right[0] = 0.0;
            double temp = 0.0;
            // With knots [0,0,0,0,0.5,1,1,1,1], span 4 and t=0.5, the rounds give [1,0], then
            // [0.5,0.5,0], then [0.25,0.5,0.25,0].
            for (int j = 1; j <= degree; ++j) {
                left[j] = paramT - knots[i + 1 - j];
                right[j] = knots[i + j] - paramT;
                double saved = 0.0;

                // saved carries the right-hand share of each term into the next entry, so each
                // round extends the row by one without a second array.
                for (int r = 0; r < j; r++) {
                    temp = basisFunctions[0][r] / (right[r + 1] + left[j - r]);
                    basisFunctions[0][r] = saved + (right[r + 1] * temp);
                    saved = left[j - r] * temp;
                }
                basisFunctions[0][j] = saved;
            }
        }


        private static double[][] newMatrix(int rows, int cols) {
            // Each row is allocated separately and zero-filled, so rows can later be replaced
            // independently through the out-parameter wrappers.
            double[][] n = new double[rows][];
            for (int i = 0; i < rows; i++) {
                n[i] = new double[cols];
            }
            return n;
        }
    }

}
