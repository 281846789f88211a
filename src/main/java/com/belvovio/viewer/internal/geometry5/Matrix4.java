/*
 * Stores a 4x4 float matrix as sixteen public fields named by row, then column, and builds,
 * combines, inverts and transposes such matrices for the camera and scene classes. The factory
 * methods put translation in the last column and the perspective divide in the bottom row, so
 * points are column vectors multiplied on the right. As a result, multiply(a, b) applied to a
 * point performs b first. Most methods return new matrices; transpose and copyTo change an
 * existing one in place.
 */
package com.belvovio.viewer.internal.geometry5;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

@MarkerAttribute
public class Matrix4 extends TypedBase implements Cloneable
{
    /**
     * Field mRC holds row R, column C; m03, m13 and m23 carry translation, and m30 to m33 form the
     * projective row.
     */
    public float m00, m01, m02, m03;
    public float m10, m11, m12, m13;
    public float m20, m21, m22, m23;
    public float m30, m31, m32, m33;

    /**
     * Leaves all sixteen entries at Java's default 0, which is the zero matrix, not the identity.
     */
    public Matrix4 ()
    {
    }

    public Matrix4 (
        float m00, float m01, float m02, float m03,
        float m10, float m11, float m12, float m13,
        float m20, float m21, float m22, float m23,
        float m30, float m31, float m32, float m33)
    {
        this.m00 = m00;
        this.m01 = m01;
        this.m02 = m02;
        this.m03 = m03;
        this.m10 = m10;
        this.m11 = m11;
        this.m12 = m12;
        this.m13 = m13;
        this.m20 = m20;
        this.m21 = m21;
        this.m22 = m22;
        this.m23 = m23;
        this.m30 = m30;
        this.m31 = m31;
        this.m32 = m32;
        this.m33 = m33;
    }

    /**
     * Expands over all 24 permutations, each term taking one entry from every row and column,
     * added or subtracted by the permutation's parity; the trailing comments list each term's
     * row-column pairs. For the identity only m00*m11*m22*m33 is nonzero, giving 1.
     */
    public final float determinant ()
    {
        float result = 0.0f;

        result += m00 * m11 * m22 * m33;     // 00 11 22 33
        result -= m00 * m11 * m23 * m32;     // 00 11 23 32

        result += m00 * m12 * m23 * m31;     // 00 12 23 31
        result -= m00 * m12 * m21 * m33;     // 00 12 21 33

        result += m00 * m13 * m21 * m32;     // 00 13 21 32
        result -= m00 * m13 * m22 * m31;     // 00 13 22 31

        result -= m01 * m12 * m23 * m30;     // 01 12 23 30
        result += m01 * m12 * m20 * m33;     // 01 12 20 33

        result -= m01 * m13 * m20 * m32;     // 01 13 20 32
        result += m01 * m13 * m22 * m30;     // 01 13 22 30

        result -= m01 * m10 * m22 * m33;     // 01 10 22 33
        result += m01 * m10 * m23 * m32;     // 01 10 23 32

        result += m02 * m13 * m20 * m31; // 02 13 20 31
        result -= m02 * m13 * m21 * m30; // 02 13 21 30

        result += m02 * m10 * m21 * m33; // 02 10 21 33
        result -= m02 * m10 * m23 * m31; // 02 10 23 31

        result += m02 * m11 * m23 * m30; // 02 11 23 30
        result -= m02 * m11 * m20 * m33; // 02 11 20 33

        result -= m03 * m10 * m21 * m32; // 03 10 21 32
        result += m03 * m10 * m22 * m31; // 03 10 22 31

        result -= m03 * m11 * m22 * m30; // 03 11 22 30
        result += m03 * m11 * m20 * m32; // 03 11 20 32

        result -= m03 * m12 * m20 * m31; // 03 12 20 31
        result += m03 * m12 * m21 * m30; // 03 12 21 30

        return result;
    }

    /**
     * Returns a new matrix equal to the adjugate times 1/det: result.mRC is the signed 3x3 minor
     * left by deleting row C and column R of this matrix, which stays unchanged.
     */
    public final Matrix4 inverse ()
    {
        float det = determinant ();

        // Float.MIN_VALUE is the smallest positive float, so only a determinant of exactly zero is
        // rejected; a tiny nonzero one passes, and its reciprocal can be huge or infinite.
        if (MathOps.abs (det) < Float.MIN_VALUE)
        {
            throw new InvalidOperationException2 ("Determinant equal to zero!");
        }

        det = 1 / det;

        Matrix4 result = new Matrix4 ();

        // This entry is the minor of rows 1-3 and columns 1-3 with a plus sign; the entries below
        // alternate det and -det in a checkerboard by row plus column.
        result.m00 = det * (m11 * (m22 * m33 - m23 * m32) + m12 * (m23 * m31 - m21 * m33) + m13 * (m21 * m32 - m22 * m31));

        result.m01 = -det * (m01 * (m22 * m33 - m23 * m32) + m02 * (m23 * m31 - m21 * m33) + m03 * (m21 * m32 - m22 * m31));
        result.m02 = det * (m01 * (m12 * m33 - m13 * m32) + m02 * (m13 * m31 - m11 * m33) + m03 * (m11 * m32 - m12 * m31));
        result.m03 = -det * (m01 * (m12 * m23 - m13 * m22) + m02 * (m13 * m21 - m11 * m23) + m03 * (m11 * m22 - m12 * m21));
        result.m10 = -det * (m10 * (m22 * m33 - m23 * m32) + m12 * (m23 * m30 - m20 * m33) + m13 * (m20 * m32 - m22 * m30));
        result.m11 = det * (m00 * (m22 * m33 - m23 * m32) + m02 * (m23 * m30 - m20 * m33) + m03 * (m20 * m32 - m22 * m30));
        result.m12 = -det * (m00 * (m12 * m33 - m13 * m32) + m02 * (m13 * m30 - m10 * m33) + m03 * (m10 * m32 - m12 * m30));
        result.m13 = det * (m00 * (m12 * m23 - m13 * m22) + m02 * (m13 * m20 - m10 * m23) + m03 * (m10 * m22 - m12 * m20));
        result.m20 = det * (m10 * (m21 * m33 - m23 * m31) + m11 * (m23 * m30 - m20 * m33) + m13 * (m20 * m31 - m21 * m30));
        result.m21 = -det * (m00 * (m21 * m33 - m23 * m31) + m01 * (m23 * m30 - m20 * m33) + m03 * (m20 * m31 - m21 * m30));
        result.m22 = det * (m00 * (m11 * m33 - m13 * m31) + m01 * (m13 * m30 - m10 * m33) + m03 * (m10 * m31 - m11 * m30));
        result.m23 = -det * (m00 * (m11 * m23 - m13 * m21) + m01 * (m13 * m20 - m10 * m23) + m03 * (m10 * m21 - m11 * m20));
        result.m30 = -det * (m10 * (m21 * m32 - m22 * m31) + m11 * (m22 * m30 - m20 * m32) + m12 * (m20 * m31 - m21 * m30));
        result.m31 = det * (m00 * (m21 * m32 - m22 * m31) + m01 * (m22 * m30 - m20 * m32) + m02 * (m20 * m31 - m21 * m30));
        result.m32 = -det * (m00 * (m11 * m32 - m12 * m31) + m01 * (m12 * m30 - m10 * m32) + m02 * (m10 * m31 - m11 * m30));
        result.m33 = det * (m00 * (m11 * m22 - m12 * m21) + m01 * (m12 * m20 - m10 * m22) + m02 * (m10 * m21 - m11 * m20));

        return result;
    }

    /**
     * Java passes floats by value, so each value travels in a one-element array that can be
     * written back; right[0] and left[0] trade places.
     */
    private static void swap (float[] left, float[] right)
    {
        float temp = right[0];
        right[0] = left[0];
        left[0] = temp;
    }

    /**
     * The copy is transposed, so this matrix keeps its layout.
     */
    public final Matrix4 transposed ()
    {
        Matrix4 result = copy ();

        result.transpose ();

        return result;
    }

    /**
     * Swaps the six pairs mRC and mCR across the main diagonal in place and leaves the diagonal
     * alone. Each pair goes through swap as arrays, so the lines that read the arrays back are
     * what actually change the fields.
     */
    public final void transpose ()
    {
        float[] lower = {m10};
        float[] upper = {m01};
        swap (lower, upper);
        m10 = lower[0];
        m01 = upper[0];

        lower = new float[] {m20};
        upper = new float[] {m02};
        swap (lower, upper);
        m20 = lower[0];
        m02 = upper[0];

        lower = new float[] {m21};
        upper = new float[] {m12};
        swap (lower, upper);
        m21 = lower[0];
        m12 = upper[0];

        lower = new float[] {m30};
        upper = new float[] {m03};
        swap (lower, upper);
        m30 = lower[0];
        m03 = upper[0];

        lower = new float[] {m31};
        upper = new float[] {m13};
        swap (lower, upper);
        m31 = lower[0];
        m13 = upper[0];

        lower = new float[] {m32};
        upper = new float[] {m23};
        swap (lower, upper);
        m32 = lower[0];
        m23 = upper[0];
    }

    /**
     * Each call builds a new instance, so callers may modify the result freely.
     */
    public static Matrix4 identity ()
    {
        return new Matrix4 (
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1);
    }

    /**
     * Rotates about X with cos and sin in rows and columns 1-2, leaving X components unchanged;
     * the angle goes straight to MathOps.cos and MathOps.sin, so it is in their unit.
     */
    public static Matrix4 rotationX (float angle)
    {
        float cos = (float) (MathOps.cos (angle));
        float sin = (float) (MathOps.sin (angle));

        return new Matrix4 (
            1, 0, 0, 0,
            0, cos, -sin, 0,
            0, sin, cos, 0,
            0, 0, 0, 1);
    }

    /**
     * Here +sin sits in row 0, column 2 and -sin in row 2, column 0, the reverse of rotationX and
     * rotationZ; this is the usual form for rotation about Y with column vectors.
     */
    public static Matrix4 rotationY (float angle)
    {
        float cos = (float) (MathOps.cos (angle));
        float sin = (float) (MathOps.sin (angle));

        return new Matrix4 (
            cos, 0, sin, 0,
            0, 1, 0, 0,
            -sin, 0, cos, 0,
            0, 0, 0, 1);
    }

    public static Matrix4 rotationZ (float angle)
    {
        float cos = (float) (MathOps.cos (angle));
        float sin = (float) (MathOps.sin (angle));

        return new Matrix4 (
            cos, -sin, 0, 0,
            sin, cos, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1);
    }

    /**
     * With the offset in the last column, a point with w = 1 moves by offset, while a direction
     * with w = 0 does not.
     */
    public static Matrix4 translation (Vector3 offset)
    {
        return new Matrix4 (
            1, 0, 0, offset.x,
            0, 1, 0, offset.y,
            0, 0, 1, offset.z,
            0, 0, 0, 1);
    }

    /**
     * The determinant is x*y*z, so any zero factor gives a matrix that inverse rejects.
     */
    public static Matrix4 scale (Vector3 factors)
    {
        return new Matrix4 (
            factors.x, 0, 0, 0,
            0, factors.y, 0, 0,
            0, 0, factors.z, 0,
            0, 0, 0, 1);
    }

    /**
     * Rows are the camera basis: zAxis points from target toward eye, xAxis is up crossed with
     * zAxis, and yAxis is zAxis crossed with xAxis. The last column subtracts each axis's dot
     * product with eye, so each row applied to eye gives dot(axis, eye) - dot(axis, eye) = 0 and
     * the eye lands on the origin.
     */
    public static Matrix4 lookAt (Vector3 eye, Vector3 target, Vector3 up)
    {
        Vector3 zAxis = Vector3.subtract (eye, target).safeNormalized ().clone ();
        Vector3 xAxis = Vector3.cross (up.clone (), zAxis.clone ()).safeNormalized ().clone ();
        Vector3 yAxis = Vector3.cross (zAxis.clone (), xAxis.clone ()).safeNormalized ().clone ();

        return new Matrix4 (
            xAxis.x, xAxis.y, xAxis.z, -Vector3.dot (xAxis.clone (), eye.clone ()),
            yAxis.x, yAxis.y, yAxis.z, -Vector3.dot (yAxis.clone (), eye.clone ()),
            zAxis.x, zAxis.y, zAxis.z, -Vector3.dot (zAxis.clone (), eye.clone ()),
            0, 0, 0, 1);
    }

    /**
     * For a view down negative Z, focal is 1/tan(fovY/2), x is further divided by aspect, and the
     * bottom row copies -z into w for the divide. Depth ends at 0 for z = -near and 1 for z =
     * -far. For example, near 1, far 10, z = -10 gives (10*(-10) + 10)/(1 - 10) = 10 with w = 10,
     * so 1.
     */
    public static Matrix4 perspective (float fovY, float aspect, float near, float far)
    {
        float focal = 1.0f / (float) (MathOps.tan (fovY * 0.5f));
        return new Matrix4 (focal / aspect, 0, 0, 0,
                          0, focal, 0, 0,
                          0, 0, far / (near - far), near * far / (near - far),
                          0, 0, -1, 0);
    }

    /**
     * Maps x in [-width/2, width/2] and y in [-height/2, height/2] to [-1, 1] around the view
     * axis. Depth (z + near)/(near - far) runs from 0 at z = -near to 1 at z = -far; near 1, far
     * 11, z = -11 gives -10/-10 = 1.
     */
    public static Matrix4 orthographic (float width, float height, float near, float far)
    {
        return new Matrix4 (
            2 / width, 0, 0, 0,
            0, 2 / height, 0, 0,
            0, 0, 1 / (near - far), near / (near - far),
            0, 0, 0, 1);
    }

    /**
     * Entry RC is row R of left dotted with column C of right, as the trailing comments spell out;
     * for column vectors the product applies right, then left, so swapping the arguments generally
     * changes the result.
     */
    public static Matrix4 multiply (Matrix4 left, Matrix4 right)
    {
        return new Matrix4 (
            left.m00 * right.m00 + left.m01 * right.m10 + left.m02 * right.m20 + left.m03 * right.m30, // 00 00 01 10 02 20 03 30
            left.m00 * right.m01 + left.m01 * right.m11 + left.m02 * right.m21 + left.m03 * right.m31, // 00 01 01 11 02 21 03 31
            left.m00 * right.m02 + left.m01 * right.m12 + left.m02 * right.m22 + left.m03 * right.m32, // 00 02 01 12 02 22 03 32
            left.m00 * right.m03 + left.m01 * right.m13 + left.m02 * right.m23 + left.m03 * right.m33, // 00 03 01 13 02 23 03 33

            left.m10 * right.m00 + left.m11 * right.m10 + left.m12 * right.m20 + left.m13 * right.m30, // 10 00 11 10 12 20 13 30
            left.m10 * right.m01 + left.m11 * right.m11 + left.m12 * right.m21 + left.m13 * right.m31, // 10 01 11 11 12 21 13 31
            left.m10 * right.m02 + left.m11 * right.m12 + left.m12 * right.m22 + left.m13 * right.m32, // 10 02 11 12 12 22 13 32
            left.m10 * right.m03 + left.m11 * right.m13 + left.m12 * right.m23 + left.m13 * right.m33, // 10 03 11 13 12 23 13 33

            left.m20 * right.m00 + left.m21 * right.m10 + left.m22 * right.m20 + left.m23 * right.m30, // 20 00 21 10 22 20 23 30
            left.m20 * right.m01 + left.m21 * right.m11 + left.m22 * right.m21 + left.m23 * right.m31, // 20 01 21 11 22 21 23 31
            left.m20 * right.m02 + left.m21 * right.m12 + left.m22 * right.m22 + left.m23 * right.m32, // 20 02 21 12 22 22 23 32
            left.m20 * right.m03 + left.m21 * right.m13 + left.m22 * right.m23 + left.m23 * right.m33, // 20 03 21 13 22 23 23 33

            left.m30 * right.m00 + left.m31 * right.m10 + left.m32 * right.m20 + left.m33 * right.m30, // 30 00 31 10 32 20 33 30
            left.m30 * right.m01 + left.m31 * right.m11 + left.m32 * right.m21 + left.m33 * right.m31, // 30 01 31 11 32 21 33 31
            left.m30 * right.m02 + left.m31 * right.m12 + left.m32 * right.m22 + left.m33 * right.m32, // 30 02 31 12 32 22 33 32
            left.m30 * right.m03 + left.m31 * right.m13 + left.m32 * right.m23 + left.m33 * right.m33  // 30 03 31 13 32 23 33 33
        );
    }

    /**
     * Overwrites all sixteen entries of target, which must be non-null; copying a matrix onto
     * itself leaves it unchanged.
     */
    public void copyTo (Matrix4 target)
    {
        target.m00 = m00;
        target.m01 = m01;
        target.m02 = m02;
        target.m03 = m03;
        target.m10 = m10;
        target.m11 = m11;
        target.m12 = m12;
        target.m13 = m13;
        target.m20 = m20;
        target.m21 = m21;
        target.m22 = m22;
        target.m23 = m23;
        target.m30 = m30;
        target.m31 = m31;
        target.m32 = m32;
        target.m33 = m33;
    }

    public Matrix4 copy ()
    {
        Matrix4 result = new Matrix4 ();
        copyTo (result);
        return result;
    }

    /**
     * Delegates to copy instead of super.clone, so the result is always a plain field-by-field
     * Matrix4.
     */
    @Override
    public Object clone ()
    {
        return copy ();
    }

    /**
     * Uses float ==, so 0.0f equals -0.0f and any NaN entry makes the matrices unequal.
     */
    private boolean equalsMatrix (Matrix4 other)
    {
        return other.m00 == m00 &&
               other.m01 == m01 &&
               other.m02 == m02 &&
               other.m03 == m03 &&
               other.m10 == m10 &&
               other.m11 == m11 &&
               other.m12 == m12 &&
               other.m13 == m13 &&
               other.m20 == m20 &&
               other.m21 == m21 &&
               other.m22 == m22 &&
               other.m23 == m23 &&
               other.m30 == m30 &&
               other.m31 == m31 &&
               other.m32 == m32 &&
               other.m33 == m33;
    }

    @Override
    public boolean equals (Object obj)
    {
        // The reference check lets a matrix equal itself even when it holds NaN, which
        // equalsMatrix alone would deny.
        if (this == obj)
        {
            return true;
        }

        // This also rejects null, while a subclass instance with the same sixteen entries still
        // compares equal.
        if (!(obj instanceof Matrix4))
        {
            return false;
        }
        return equalsMatrix ((Matrix4) obj);
    }

    /**
     * Folds the entries in row order with the usual multiplier 31, starting from 1.
     */
    @Override
    public int hashCode ()
    {
        float[] entries = {m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33};
        int result = 1;
        for (float entry : entries)
        {
            result = 31 * result + hashEntry (entry);
        }
        return result;
    }

    /**
     * Maps 0.0f and -0.0f to the same hash, since equals treats them as equal.
     */
    private static int hashEntry (float value)
    {
        return value == 0.0f ? 0 : Float.floatToIntBits (value);
    }

    /**
     * The capitalized Clone and CloneTo override superclass methods and reuse copy and copyTo.
     */
    @Override
    public Object Clone ()
    {
        return copy ();
    }

    @Override
    public void CloneTo (Object target)
    {
        // The cast throws ClassCastException when target is not a Matrix4.
        copyTo ((Matrix4) target);
    }
}
