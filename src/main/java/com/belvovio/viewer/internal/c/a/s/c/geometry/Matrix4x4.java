/*
 * Stores a 4x4 float matrix in sixteen fields and builds the transforms a 3D view needs: axis
 * rotations, perspective and orthographic projections, and a look-at camera matrix. Points are row
 * vectors multiplied on the left, so translation lives in row 3 and multiply(a, b) applies a
 * first, then b. Factories and arithmetic return new matrices. The only in-place writes are copyTo
 * and the field edits in the projection builders, and those builders work on a copy of the shared
 * identity instance.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * 4x4 float matrix using the row-vector convention: the translation is kept in the last row.
 */
public class Matrix4x4 extends AbstractValueProvider {
    
    /**
     * Element mRC sits at row R, column C. Row 3 (m30, m31, m32) is the offset added to points,
     * and column 3 supplies the w that transformPoint divides by.
     */
    private float m00;
    private float m01;
    private float m02;
    private float m03;
    private float m10;
    private float m11;
    private float m12;
    private float m13;
    private float m20;
    private float m21;
    private float m22;
    private float m23;
    private float m30;
    private float m31;
    private float m32;
    private float m33;
    
    /**
     * A single shared instance handed out by identity(). Since copyTo and the projection builders
     * write fields, anything that changes a matrix taken from identity() must copy it first, or
     * every later caller sees the change.
     */
    private static final Matrix4x4 IDENTITY = new Matrix4x4(
        1.0f, 0.0f, 0.0f, 0.0f,
        0.0f, 1.0f, 0.0f, 0.0f,
        0.0f, 0.0f, 1.0f, 0.0f,
        0.0f, 0.0f, 0.0f, 1.0f);
    
    /**
     * Leaves every field at Java's default 0, giving the zero matrix, not the identity; copy()
     * fills it through copyTo afterwards.
     */
    public Matrix4x4() {
    }
    
    public Matrix4x4(float m00, float m01, float m02, float m03,
                     float m10, float m11, float m12, float m13,
                     float m20, float m21, float m22, float m23,
                     float m30, float m31, float m32, float m33) {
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
    
    public static Matrix4x4 identity() {
        return IDENTITY;
    }
    
    public final Vector3F getTranslation() {
        return new Vector3F(m30, m31, m32);
    }
    
    //  Вычисление определителя
    public final float determinant() {
        // Leibniz expansion: 12 positive and 12 negative products, each taking one element from
        // every row and column. For the identity only m00*m11*m22*m33 is nonzero, giving 1.
        // inverse() computes its own determinant from 2x2 minors instead of calling this method.
        return (m00 * m11 * m22 * m33) + (m00 * m12 * m23 * m31) + (m00 * m13 * m21 * m32) +
                (m01 * m10 * m23 * m32) + (m01 * m12 * m20 * m33) + (m01 * m13 * m22 * m30) +
                (m02 * m10 * m21 * m33) + (m02 * m11 * m23 * m30) + (m02 * m13 * m20 * m31) +
                (m03 * m10 * m22 * m31) + (m03 * m11 * m20 * m32) + (m03 * m12 * m21 * m30)
                -
                ((m00 * m11 * m23 * m32) + (m00 * m12 * m21 * m33) + (m00 * m13 * m22 * m31) +
                (m01 * m10 * m22 * m33) + (m01 * m12 * m23 * m30) + (m01 * m13 * m20 * m32) +
                (m02 * m10 * m23 * m31) + (m02 * m11 * m20 * m33) + (m02 * m13 * m21 * m30) +
                (m03 * m10 * m21 * m32) + (m03 * m11 * m22 * m30) + (m03 * m12 * m20 * m31));
    }
    
    public final Matrix4x4 inverse() {
        // Eighteen 2x2 minors, each reused by several cofactors below: six from rows 2 and 3, six
        // from rows 1 and 3, and six from rows 1 and 2.
        float m23_m32 = m22 * m33 - m23 * m32;
        float m23_m31 = m21 * m33 - m23 * m31;
        float m22_m31 = m21 * m32 - m22 * m31;
        float m23_m30 = m20 * m33 - m23 * m30;
        float m22_m30 = m20 * m32 - m22 * m30;
        float m21_m30 = m20 * m31 - m21 * m30;
        float m13_m32 = m12 * m33 - m13 * m32;
        float m13_m31 = m11 * m33 - m13 * m31;
        float m12_m31 = m11 * m32 - m12 * m31;
        float m13_m22 = m12 * m23 - m13 * m22;
        float m13_m21 = m11 * m23 - m13 * m21;
        float m12_m21 = m11 * m22 - m12 * m21;
        float m13_m30 = m10 * m33 - m13 * m30;
        float m12_m30 = m10 * m32 - m12 * m30;
        float m13_m20 = m10 * m23 - m13 * m20;
        float m12_m20 = m10 * m22 - m12 * m20;
        float m11_m30 = m10 * m31 - m11 * m30;
        float m11_m20 = m10 * m21 - m11 * m20;
        // Cofactor expansion along row 0 with alternating signs, reusing the row 2/3 minors.
        float det = m00 * ((m11 * m23_m32) - (m12 * m23_m31) + (m13 * m22_m31)) -
                m01 * ((m10 * m23_m32) - (m12 * m23_m30) + (m13 * m22_m30)) +
                m02 * ((m10 * m23_m31) - (m11 * m23_m30) + (m13 * m21_m30)) -
                m03 * ((m10 * m22_m31) - (m11 * m22_m30) + (m12 * m21_m30));
        
        // Float.MIN_VALUE is the smallest positive float, not a tolerance, so in effect only a
        // zero determinant lands here. A singular matrix then yields all-NaN elements instead of
        // an exception, so callers must check for NaN.
        if (MathUtils.absFloat(det) < Float.MIN_VALUE) {
            return new Matrix4x4(Float.NaN, Float.NaN, Float.NaN, Float.NaN,
                    Float.NaN, Float.NaN, Float.NaN, Float.NaN,
                    Float.NaN, Float.NaN, Float.NaN, Float.NaN,
                    Float.NaN, Float.NaN, Float.NaN, Float.NaN);
        }
        
        // Scales the adjugate by 1/det. Example: the identity with m30 = 5 has det 1, and its m30
        // cofactor is -((0) - (1 * -5) + 0) = -5, so the inverse translates by -5.
        float invDet = 1 / det;
        return new Matrix4x4(invDet * ((m11 * m23_m32) - (m12 * m23_m31) + (m13 * m22_m31)),
                invDet * -((m01 * m23_m32) - (m02 * m23_m31) + (m03 * m22_m31)),
                invDet * ((m01 * m13_m32) - (m02 * m13_m31) + (m03 * m12_m31)),
                invDet * -((m01 * m13_m22) - (m02 * m13_m21) + (m03 * m12_m21)),
                invDet * -((m10 * m23_m32) - (m12 * m23_m30) + (m13 * m22_m30)),
                invDet * ((m00 * m23_m32) - (m02 * m23_m30) + (m03 * m22_m30)),
                invDet * -((m00 * m13_m32) - (m02 * m13_m30) + (m03 * m12_m30)),
                invDet * ((m00 * m13_m22) - (m02 * m13_m20) + (m03 * m12_m20)),
                invDet * ((m10 * m23_m31) - (m11 * m23_m30) + (m13 * m21_m30)),
                invDet * -((m00 * m23_m31) - (m01 * m23_m30) + (m03 * m21_m30)),
                invDet * ((m00 * m13_m31) - (m01 * m13_m30) + (m03 * m11_m30)),
                invDet * -((m00 * m13_m21) - (m01 * m13_m20) + (m03 * m11_m20)),
                invDet * -((m10 * m22_m31) - (m11 * m22_m30) + (m12 * m21_m30)),
                invDet * ((m00 * m22_m31) - (m01 * m22_m30) + (m02 * m21_m30)),
                invDet * -((m00 * m12_m31) - (m01 * m12_m30) + (m02 * m11_m30)),
                invDet * ((m00 * m12_m21) - (m01 * m12_m20) + (m02 * m11_m20)));
    }
    
    //////////////////////////////////////////////////////////////
    // Аффинные преобразования
    
    public static Matrix4x4 rotationX(float angle) {
        float ca = (float) MathUtils.cos(angle);
        float sa = (float) MathUtils.sin(angle);
        
        // With row vectors, (0, 1, 0) maps to row 1, (0, ca, sa), and (0, 0, 1) maps to (0, -sa,
        // ca). X is unchanged.
        Matrix4x4 mat = new Matrix4x4(
            1, 0, 0, 0,
            0, ca, sa, 0,
            0, -sa, ca, 0,
            0, 0, 0, 1);
        return mat;
    }
    
    public static Matrix4x4 rotationY(float angle) {
        float ca = (float) MathUtils.cos(angle);
        float sa = (float) MathUtils.sin(angle);
        
        // (1, 0, 0) maps to (ca, 0, -sa) and (0, 0, 1) maps to (sa, 0, ca). Here the minus sits in
        // row 0, not row 2 as in rotationX.
        Matrix4x4 mat = new Matrix4x4(
            ca, 0, -sa, 0,
            0, 1, 0, 0,
            sa, 0, ca, 0,
            0, 0, 0, 1);
        
        return mat;
    }
    
    public static Matrix4x4 rotationZ(float angle) {
        float ca = (float) MathUtils.cos(angle);
        float sa = (float) MathUtils.sin(angle);
        
        // (1, 0, 0) maps to (ca, sa, 0) and (0, 1, 0) maps to (-sa, ca, 0). Z is unchanged.
        Matrix4x4 mat = new Matrix4x4(
            ca, sa, 0, 0,
            -sa, ca, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1);
        return mat;
    }
    
    //////////////////////////////////////////////////////////////
    // Проецирование
    
    public static Matrix4x4 perspective(float fovy, float aspect, float znear, float zfar) {
        Matrix4x4 tmp;
        
        // Copies first because identity() returns the shared instance and the fields below are
        // overwritten.
        tmp = Matrix4x4.identity().copy();
        
        // aspect divides only the x scale; an aspect of 0 gives an infinite m00 rather than an
        // exception.
        float f = 1.0f / (float) MathUtils.tan(0.5f * fovy);
        float nf = znear - zfar;
        
        tmp.m00 = f / aspect;
        tmp.m11 = f;
        // nf is negative when zfar > znear. With m23 = -1 and m33 = 0, w becomes -z. Example with
        // znear 1 and zfar 10 (nf -9): z = -1 gives (10/9 - 10/9)/1 = 0, and z = -10 gives (100/9
        // - 10/9)/10 = 1. So the view looks down -z, and depth runs from 0 at the near plane to 1
        // at the far plane.
        tmp.m22 = zfar / nf;
        tmp.m33 = 0;
        tmp.m32 = znear * zfar / nf;
        tmp.m23 = -1;
        
        return tmp;
    }
    
    public static Matrix4x4 orthographic(float width, float height, float znear, float zfar) {
        Matrix4x4 tmp;
        
        tmp = Matrix4x4.identity().copy();
        
        // w stays 1 here. Example with znear 1 and zfar 10: z = -1 gives 1/9 - 1/9 = 0, and z =
        // -10 gives 10/9 - 1/9 = 1, matching perspective's 0-to-1 depth. x = width/2 maps to 1.
        float nf = znear - zfar;
        
        tmp.m00 = 2f / width;
        tmp.m11 = 2f / height;
        tmp.m22 = 1.0f / nf;
        tmp.m32 = znear / nf;
        
        return tmp;
    }
    
    public static Matrix4x4 lookAt(Vector3F eye, Vector3F at, Vector3F up) {
        // zaxis points from the target back to the eye, so the camera looks down -z as
        // perspective() expects. yaxis is left unnormalized because it is the cross of two
        // perpendicular unit vectors.
        Vector3F zaxis = Vector3F.subtract(eye, at).normalized().copy();
        Vector3F xaxis = Vector3F.cross(up.copy(), zaxis.copy()).normalized().copy();
        Vector3F yaxis = Vector3F.cross(zaxis.copy(), xaxis.copy()).copy();
        
        // The axes fill columns 0 to 2, and row 3 holds minus each axis dotted with eye. So
        // transformPoint(eye) gives eye·xaxis - xaxis·eye = 0 in every component, placing the eye
        // at the origin.
        Matrix4x4 res = new Matrix4x4(
            xaxis.getX(), yaxis.getX(), zaxis.getX(), 0.0f,
            xaxis.getY(), yaxis.getY(), zaxis.getY(), 0.0f,
            xaxis.getZ(), yaxis.getZ(), zaxis.getZ(), 0.0f,
            -Vector3F.dot(xaxis.copy(), eye.copy()),
            -Vector3F.dot(yaxis.copy(), eye.copy()),
            -Vector3F.dot(zaxis.copy(), eye.copy()), 1.0f);
        
        return res;
    }
    
    //////////////////////////////////////////////////////////////
    // Трансформация вектора
    
    public final Vector3F transformPoint(Vector3F point) {
        // For affine matrices column 3 is (0, 0, 0, 1), so w is 1; for perspective() it is -z. A w
        // of 0 makes the float division give infinity or NaN rather than throw.
        float w = ((point.getX() * m03) + (point.getY() * m13) + (point.getZ() * m23)) + m33;
        return new Vector3F((((point.getX() * m00) + (point.getY() * m10)) + (point.getZ() * m20)
                + m30) / w, (((point.getX() * m01) + (point.getY() * m11)) + (point.getZ() * m21)
                + m31) / w, (((point.getX() * m02) + (point.getY() * m12) + (point.getZ() * m22))
                + m32) / w);
    }
    
    public final Vector3F transformVector(Vector3F point) {
        // Uses only the upper 3x3, so translation and projection are ignored, as suits directions.
        return new Vector3F((point.getX() * m00)
                + (point.getY() * m10)
                + (point.getZ() * m20),
            (point.getX() * m01)
                + (point.getY() * m11)
                + (point.getZ() * m21),
            (point.getX() * m02)
                + (point.getY() * m12)
                + (point.getZ() * m22));
    }
    
    public final Vector4 transform(Vector3F point) {
        // Same sums as transformPoint plus the w row, returned undivided so the caller keeps the
        // homogeneous w.
        return new Vector4(
            (point.getX() * m00)
                + (point.getY() * m10)
                + (point.getZ() * m20)
                + m30,
            (point.getX() * m01)
                + (point.getY() * m11)
                + (point.getZ() * m21)
                + m31,
            (point.getX() * m02)
                + (point.getY() * m12)
                + (point.getZ() * m22)
                + m32,
            (point.getX() * m03)
                + (point.getY() * m13)
                + (point.getZ() * m23)
                + m33);
    }
    
    //////////////////////////////////////////////////////////////
    // Умножение двух матриц
    
    public static Matrix4x4 multiply(Matrix4x4 m1, Matrix4x4 m2) {
        // Element (i, j) is row i of m1 dotted with column j of m2. Under p*m1*m2 the result
        // applies m1 first: multiply(rotationX(a), translationMatrix) rotates, then translates.
        // Swapping the arguments also rotates the offset.
        return new Matrix4x4(
            (m1.m00 * m2.m00) + (m1.m01 * m2.m10) + (m1.m02 * m2.m20) + (m1.m03 * m2.m30),
            (m1.m00 * m2.m01) + (m1.m01 * m2.m11) + (m1.m02 * m2.m21) + (m1.m03 * m2.m31),
            (m1.m00 * m2.m02) + (m1.m01 * m2.m12) + (m1.m02 * m2.m22) + (m1.m03 * m2.m32),
            (m1.m00 * m2.m03) + (m1.m01 * m2.m13) + (m1.m02 * m2.m23) + (m1.m03 * m2.m33),
            (m1.m10 * m2.m00) + (m1.m11 * m2.m10) + (m1.m12 * m2.m20) + (m1.m13 * m2.m30),
            (m1.m10 * m2.m01) + (m1.m11 * m2.m11) + (m1.m12 * m2.m21) + (m1.m13 * m2.m31),
            (m1.m10 * m2.m02) + (m1.m11 * m2.m12) + (m1.m12 * m2.m22) + (m1.m13 * m2.m32),
            (m1.m10 * m2.m03) + (m1.m11 * m2.m13) + (m1.m12 * m2.m23) + (m1.m13 * m2.m33),
            (m1.m20 * m2.m00) + (m1.m21 * m2.m10) + (m1.m22 * m2.m20) + (m1.m23 * m2.m30),
            (m1.m20 * m2.m01) + (m1.m21 * m2.m11) + (m1.m22 * m2.m21) + (m1.m23 * m2.m31),
            (m1.m20 * m2.m02) + (m1.m21 * m2.m12) + (m1.m22 * m2.m22) + (m1.m23 * m2.m32),
            (m1.m20 * m2.m03) + (m1.m21 * m2.m13) + (m1.m22 * m2.m23) + (m1.m23 * m2.m33),
            (m1.m30 * m2.m00) + (m1.m31 * m2.m10) + (m1.m32 * m2.m20) + (m1.m33 * m2.m30),
            (m1.m30 * m2.m01) + (m1.m31 * m2.m11) + (m1.m32 * m2.m21) + (m1.m33 * m2.m31),
            (m1.m30 * m2.m02) + (m1.m31 * m2.m12) + (m1.m32 * m2.m22) + (m1.m33 * m2.m32),
            (m1.m30 * m2.m03) + (m1.m31 * m2.m13) + (m1.m32 * m2.m23) + (m1.m33 * m2.m33));
    }
    
    public final float getM20() {
        return m20;
    }
    
    public final float getM21() {
        return m21;
    }
    
    public final float getM23() {
        return m23;
    }
    
    public void copyTo(Matrix4x4 v) {
        // Overwrites all sixteen elements of v, which must be non-null; passing identity() as v
        // would change the shared identity.
        v.m00 = m00;
        v.m01 = m01;
        v.m02 = m02;
        v.m03 = m03;
        v.m10 = m10;
        v.m11 = m11;
        v.m12 = m12;
        v.m13 = m13;
        v.m20 = m20;
        v.m21 = m21;
        v.m22 = m22;
        v.m23 = m23;
        v.m30 = m30;
        v.m31 = m31;
        v.m32 = m32;
        v.m33 = m33;
    }
    
    public Matrix4x4 copy() {
        Matrix4x4 result = new Matrix4x4();
        copyTo(result);
        return result;
    }
    
    @Override
    public Object clone() {
        // Both clone spellings return a fresh copy() that the caller may change without affecting
        // this matrix.
        return copy();
    }
    
    private boolean matchesElements(Matrix4x4 obj) {
        // Exact float ==: NaN never equals NaN, so two separate all-NaN inverse() results compare
        // unequal, while 0.0f and -0.0f compare equal.
        if (obj.m00 == m00 &&
                obj.m01 == m01 &&
                obj.m02 == m02 &&
                obj.m03 == m03 &&
                obj.m10 == m10 &&
                obj.m11 == m11 &&
                obj.m12 == m12 &&
                obj.m13 == m13 &&
                obj.m20 == m20 &&
                obj.m21 == m21 &&
                obj.m22 == m22 &&
                obj.m23 == m23 &&
                obj.m30 == m30 &&
                obj.m31 == m31 &&
                obj.m32 == m32 &&
                obj.m33 == m33) {
            return true;
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        return HashUtil.combine(m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23,
                m30, m31, m32, m33);
    }
    
    @Override
    public boolean equals(Object obj) {
        // The same-reference check runs before the element test, so a matrix holding NaN still
        // equals itself.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // instanceof also admits subclasses.
        if (!(obj instanceof Matrix4x4)) {
            return false;
        }
        return matchesElements((Matrix4x4) obj);
    }
    
    @Override
    public Object Clone() {
        return copy();
    }
    
}
