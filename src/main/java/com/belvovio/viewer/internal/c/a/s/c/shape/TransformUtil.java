/*
 * Helpers for TransformMatrix values: inverting a copy, applying a matrix to shapes and points,
 * identity checks with a 0.0001 tolerance, and splitting the 2x2 part into signed x and y scales.
 * decomposeScale drives normalizeScale, which tests sign choices through matchesSigns and reports
 * failure with a three-element array instead of two.
 */
package com.belvovio.viewer.internal.c.a.s.c.shape;

import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.engine.runtime.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.engine.runtime.system.exceptions.ArgumentNullException;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class TransformUtil {
    
    public static com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix copyNormalized(com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix matrix)
    {
        // Only the copy is inverted, so the caller gets the inverse of matrix as a new object.
        com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix normalized = matrix.copy();
        normalized.invert();
        return normalized;
    }

  
    public static Shape transformShape(com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix data, Shape shape)
    {
        if (shape == null)
            return null;

        // A missing matrix is replaced by a default-constructed TransformMatrix before its
        // AffineTransform is taken.
        if (data == null)
            data = new com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix();

        AffineTransform matrix = data.getTransform();

        return matrix.createTransformedShape(shape);
    }

    public static float [] decomposeScale(com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix matrix) {
        float [] values = matrix.toFloatArray();
        float[] scale = normalizeScale(new float[] {values[0], values[1], values[2], values[3]});
        // Two elements mean a scale pair was found; three mean no sign choice fit, so the test is
        // retried with the off-diagonal entries swapped and that result is returned whatever its
        // length.
        if (scale.length == 2) {
            return scale;
        } else return normalizeScale(new float[] { values[0], values[2], values[1], values[3] });
    }


    private static float[] normalizeScale(float[] mat)
    {
        // No rotation or skew
        if (mat[1] == 0f && mat[2] == 0f)
            return new float[] { mat[0], mat[3] };

        // Each length is the hypotenuse of one entry pair; for a 90-degree rotation [0,1,-1,0]
        // both are 1, and matchesSigns(1,1) succeeds on ratios 0, -1, 0 and 1, giving [1,1].
        float col2Len = (float)Math.sqrt(mat[2] * mat[2] + mat[3] * mat[3]);
        float col1Len = (float )Math.sqrt(mat[0] * mat[0] + mat[1] * mat[1]);

        float xSig = Math.signum(mat[0]);
        float ySig = Math.signum(mat[3]);

        // With both diagonal entries nonzero their signs are tried first; otherwise the sign
        // combinations below are searched in order.
        if (xSig != 0f && ySig != 0f)
        {
            float xAdj = (xSig * col1Len);
            float yAdj = (ySig * col2Len);

            if (matchesSigns(xAdj, yAdj, mat))
                return new float[] { xAdj, yAdj };
        }

        if (!matchesSigns(col1Len, col2Len, mat))
            if (matchesSigns(-col1Len, col2Len, mat))
                col1Len = -col1Len;
            else if (matchesSigns(col1Len, -col2Len, mat))
                col2Len = -col2Len;
            else if (matchesSigns(-col1Len, -col2Len, mat))
            {
                col1Len = -col1Len;
                col2Len = -col2Len;
            }
            else
                return new float[] { mat[0], mat[3], 0 };

        return new float[] { col1Len, col2Len };
    }

    private static boolean matchesSigns(float col1Len, float col2Len, final float[] m)
    {
        // Dividing each pair by its candidate length should give the cosine and sine of one
        // rotation; negative zero entries become positive zero first. A zero-length pair makes a
        // ratio NaN, so every test fails.
        float yz = (m[3] == 0 ? 0 : m[3]) / col2Len;
        float xz = (m[2] == 0 ? 0 : m[2]) / col2Len;
        float zx = (m[0] == 0 ? 0 : m[0]) / col1Len;
        float zy = (m[1] == 0 ? 0 : m[1]) / col1Len;

        float epsilon = 0.0001f;

        if (!isWithin(yz, zx, epsilon))
            return false;
        if (!isWithin(xz, -zy, epsilon))
            return false;

        // The two sine ratios must have opposite signs; equal signs, including both zero, reject
        // the candidate.
        if (Math.signum(xz) - Math.signum(zy) == 0f)
            return false;
        return true;
    }

    private static boolean isWithin(float a, float b, float epsilon)
    {
        return a >= b - epsilon && a <= b + epsilon;
    }

    public static float getOffsetX(com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix matrix) {
        float[] values = matrix.toFloatArray();
        // Translation is zeroed, so the result depends only on the first four entries.
        com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix noOffset = new com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix(values[0], values[1], values[2], values[3], 0, 0);
        return (float) (new MatrixDecomposition(toMatrix(noOffset)).getValues()[2]);
    }

    public static Matrix2 toMatrix(com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix transformMatrix) {
        final float[] values = transformMatrix.toFloatArray();
        // Rows hold the linear entries, the two offsets sit in the last row, and the third column
        // is 0, 0, 1.
        return new Matrix2(
                new double[][] {
                        {values[0], values[1], 0},
                        {values[2], values[3], 0},
                        {values[4], values[5], 1}
                });
    }


    public static boolean isNearZero(final double val)
    {
        return val >= -0.0001f && val <= 0.0001f;
    }

    public static boolean isNearOne(final double val)
    {
        return val >= 0.9999f && val <= 1 + 0.0001f;
    }

    public static boolean isIdentity(TransformMatrix transform){
        if (transform == null) return true;
        final float [] matrix = transform.toFloatArray();
        return isNearOne(matrix[0]) && isNearZero(matrix[1]) && isNearZero(matrix[2])
                && isNearOne(matrix[3])  && isNearZero(matrix[4])  && isNearZero(matrix[5]);
    }

    public static void transformPoints( AffineTransform matrix, Point2D [] pts)
    {
        if(pts == null)
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        if(pts.length < 1)
            throw new ArgumentException("Argument 'pts' is invalid");
        // One double scratch point is reused, so each input is updated in place through
        // setLocation whatever its Point2D subclass; a null element throws.
        Point2D.Double ptval = new Point2D.Double();
        for (Point2D pt : pts) {
            ptval.setLocation(pt.getX(), pt.getY());
            matrix.transform(ptval, ptval);
            pt.setLocation(ptval.getX(), ptval.getY());
        }
    }
    
}
