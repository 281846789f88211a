/*
 * Builds 3×3 homogeneous matrices that map one four-point shape onto another, and finds the
 * bounding box of a point collection. For each shape, getTransform builds a basis matrix that
 * carries the unit square's corners (0,0), (1,0), (1,1) and (0,1) onto the shape's points 0, 1, 2
 * and 3. It then multiplies the destination basis by the adjugate of the source basis. The helpers
 * keep no state between calls and each returns newly allocated arrays.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.geometry;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.util.collections.generic.IGenericArray;

import java.util.Iterator;

/**
 * Perspective transformation between two base shapes, each defined by four apexes
 * [(x0, y0), (x1, y1), (x2, y2), (x3, y3)], computed with the adjugate (transposed adjoint) matrix.
 */
public final class PerspectiveTransform {
    /**
     * Tolerance below which a value is treated as zero.
     */
    public static final double EPSILON = 1.0e-13;

    /**
     * Gets the transform.
     *
     * @param source      The source.
     * @param destination The destination.
     * @return Coefficients of the transform, or null if the source or destination shape is degenerate
     */
    public static double[][] getTransform(Point2[] source, Point2[] destination) {
        // Each shape array must hold at least four points; only indexes 0 to 3 are read.
        double[][] matrixFrom = computeBasisMatrix(source);
        double[][] matrixToAdjunct = computeBasisMatrix(destination);

        // A null basis comes from a non-parallelogram whose points 1, 2 and 3 lie on one line
        // within EPSILON, and it makes the whole transform null.
        if (matrixFrom == null || matrixToAdjunct == null) {
            return null;
        }

        // adjugate(S) equals det(S) times the inverse of S, so this is the destination basis times
        // the source inverse, scaled by det(S). That scale drops out once homogeneous coordinates
        // are divided by their third component, so no division by det(S) is needed.
        return multiplyMatrices(matrixToAdjunct, adjugate(matrixFrom));
    }

    /**
     * Gets the bounds.
     *
     * @param points The source points
     * @param min    Receives the minimum corner in its first element
     * @param max    Receives the maximum corner in its first element
     */
    public static void getBounds(IGenericArray<Point2> points, Point2[] min, Point2[] max) {
        // The starting bounds are the int limits widened to double, so the first point sets both
        // min and max. With no points they stay crossed (min above max), which is checked below.
        double minX = Integer.MAX_VALUE;
        double maxX = Integer.MIN_VALUE;
        double minY = Integer.MAX_VALUE;
        double maxY = Integer.MIN_VALUE;

        Iterator<Point2> iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                Point2 loc = iterator.next();
                double x = loc.getX();
                double y = loc.getY();

                if (x < minX) {
                    minX = x;
                }

                if (x > maxX) {
                    maxX = x;
                }

                if (y < minY) {
                    minY = y;
                }

                if (y > maxY) {
                    maxY = y;
                }
            }
        } finally {
            // Runs even if iteration throws, so a disposable iterator is always released.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Only an empty collection leaves minX above maxX, because a single point sets both to its
        // own x.
        if (minX > maxX) {
            throw new ArgumentException("Collection of points cannot be empty.");
        }

        // Only element 0 of each out-array is written, so each array needs at least one slot;
        // neither array is touched when the method throws.
        min[0] = new Point2(minX, minY);
        max[0] = new Point2(maxX, maxY);
    }

    /**
     * Determinant of the 2×2 matrix [[a, b], [c, d]]; for example (1, 2, 3, 4) gives 1·4 − 2·3 =
     * −2.
     */
    private static double determinant(double a, double b, double c, double d) {
        return a * d - b * c;
    }

    /**
     * Plain 3×3 product left × right into new arrays, leaving both inputs unchanged; entry [i][j]
     * is row i of left dotted with column j of right.
     */
    private static double[][] multiplyMatrices(double[][] left, double[][] right) {
        double[][] product = new double[3][];
        product[0] = new double[3];
        product[1] = new double[3];
        product[2] = new double[3];
        product[0][0] = (left[0][0] * right[0][0]) + (left[0][1] * right[1][0]) + (left[0][2] * right[2][0]);
        product[0][1] = (left[0][0] * right[0][1]) + (left[0][1] * right[1][1]) + (left[0][2] * right[2][1]);
        product[0][2] = (left[0][0] * right[0][2]) + (left[0][1] * right[1][2]) + (left[0][2] * right[2][2]);
        product[1][0] = (left[1][0] * right[0][0]) + (left[1][1] * right[1][0]) + (left[1][2] * right[2][0]);
        product[1][1] = (left[1][0] * right[0][1]) + (left[1][1] * right[1][1]) + (left[1][2] * right[2][1]);
        product[1][2] = (left[1][0] * right[0][2]) + (left[1][1] * right[1][2]) + (left[1][2] * right[2][2]);
        product[2][0] = (left[2][0] * right[0][0]) + (left[2][1] * right[1][0]) + (left[2][2] * right[2][0]);
        product[2][1] = (left[2][0] * right[0][1]) + (left[2][1] * right[1][1]) + (left[2][2] * right[2][1]);
        product[2][2] = (left[2][0] * right[0][2]) + (left[2][1] * right[1][2]) + (left[2][2] * right[2][2]);
        return product;
    }

    /**
     * Each result[i][j] is the cofactor of m[j][i], so the result is the transposed cofactor
     * matrix. Taking rows and columns in cyclic order builds in the alternating signs; for example
     * result[1][0] = m12·m20 − m10·m22 is the cofactor of m[0][1]. The product m × result equals
     * det(m) times the identity.
     */
    private static double[][] adjugate(double[][] m) {
        double[][] result = new double[3][];
        result[0] = new double[3];
        result[1] = new double[3];
        result[2] = new double[3];
        result[0][0] = determinant(m[1][1], m[1][2], m[2][1], m[2][2]);
        result[1][0] = determinant(m[1][2], m[1][0], m[2][2], m[2][0]);
        result[2][0] = determinant(m[1][0], m[1][1], m[2][0], m[2][1]);
        result[0][1] = determinant(m[2][1], m[2][2], m[0][1], m[0][2]);
        result[1][1] = determinant(m[2][2], m[2][0], m[0][2], m[0][0]);
        result[2][1] = determinant(m[2][0], m[2][1], m[0][0], m[0][1]);
        result[0][2] = determinant(m[0][1], m[0][2], m[1][1], m[1][2]);
        result[1][2] = determinant(m[0][2], m[0][0], m[1][2], m[1][0]);
        result[2][2] = determinant(m[0][0], m[0][1], m[1][0], m[1][1]);
        return result;
    }

    /**
     * Computes the matrix mapping the unit square onto the given four-apex shape.
     *
     * @return The matrix, or null if the shape is degenerate
     */
    private static double[][] computeBasisMatrix(Point2[] basisShape) {
        double[][] result = new double[3][];
        result[0] = new double[3];
        result[1] = new double[3];
        result[2] = new double[3];

        // tmpX and tmpY are (p0 + p2) − (p1 + p3) on each axis. Both are zero exactly when the two
        // diagonals share a midpoint, that is, when the shape is a parallelogram.
        double tmpX = basisShape[0].getX() - basisShape[1].getX() + basisShape[2].getX() - basisShape[3].getX();
        double tmpY = basisShape[0].getY() - basisShape[1].getY() + basisShape[2].getY() - basisShape[3].getY();

        // A parallelogram needs only an affine mapping.
        if ((tmpX < EPSILON) && (tmpX > -EPSILON) && (tmpY < EPSILON) && (tmpY > -EPSILON)) {
            // Affine case, for example the square (0,0),(2,0),(2,2),(0,2): tmp is (0,0) and the
            // rows become [2,0,0], [0,2,0], [0,0,1], so (1,1) maps to (2,2). The column p2 − p1
            // sends (0,1) to p0 + p2 − p1, which equals p3 for a parallelogram.
            result[0][0] = basisShape[1].getX() - basisShape[0].getX();
            result[0][1] = basisShape[2].getX() - basisShape[1].getX();
            result[0][2] = basisShape[0].getX();
            result[1][0] = basisShape[1].getY() - basisShape[0].getY();
            result[1][1] = basisShape[2].getY() - basisShape[1].getY();
            result[1][2] = basisShape[0].getY();
            result[2][0] = 0;
            result[2][1] = 0;
            result[2][2] = 1;
        } else {
            // Projective case: dx1/dy1 is the edge from p2 to p1, and dx2/dy2 is the edge from p2
            // to p3.
            double dx1 = basisShape[1].getX() - basisShape[2].getX();
            double dx2 = basisShape[3].getX() - basisShape[2].getX();
            double dy1 = basisShape[1].getY() - basisShape[2].getY();
            double dy2 = basisShape[3].getY() - basisShape[2].getY();

            double n = determinant(dx1, dx2, dy1, dy2);

            // A near-zero n means the edges p2→p1 and p2→p3 are parallel, so the perspective
            // weights cannot be solved and null is returned.
            if (MathUtils.abs(n) < EPSILON) {
                return null;
            }

            // Solves the perspective weights g and h by Cramer's rule. Example
            // (0,0),(1,0),(2,2),(0,1): tmp is (1,1), dx1=−1, dx2=−2, dy1=−2, dy2=−1, so n=−3 and g
            // = h = −1/3.
            result[2][0] = determinant(tmpX, dx2, tmpY, dy2) / n;
            result[2][1] = determinant(dx1, tmpX, dy1, tmpY) / n;
            result[2][2] = 1;

            // Scaling p1 by 1+g and p3 by 1+h makes (1,0) and (0,1) land on p1 and p3 after the
            // homogeneous divide. In the example the rows become [2/3,0,0] and [0,2/3,0], and
            // (1,1) gives (2/3)/(1/3) = (2,2) = p2.
            result[0][0] = (basisShape[1].getX() - basisShape[0].getX() + (result[2][0] * basisShape[1].getX()));
            result[0][1] = (basisShape[3].getX() - basisShape[0].getX() + (result[2][1] * basisShape[3].getX()));
            result[0][2] = basisShape[0].getX();
            result[1][0] = (basisShape[1].getY() - basisShape[0].getY() + (result[2][0] * basisShape[1].getY()));
            result[1][1] = (basisShape[3].getY() - basisShape[0].getY() + (result[2][1] * basisShape[3].getY()));
            result[1][2] = basisShape[0].getY();
        }

        return result;
    }
}
