/*
 * Holds six float matrix elements, m11, m12, m21, m22, dx and dy, and hands them to a Matrix
 * through toMatrix. Equality compares each element through FloatUtil.areEqual. Hashing folds each
 * FloatUtil hash in with the 397 multiply-XOR pattern, always in that same element order.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.imaging.engine.core.graphics.path.Matrix;

public class TransformMatrix extends PairOperandsB {
    private float m11;
    private float m12;
    private float m21;
    private float m22;
    private float dx;
    private float dy;

    public final float getM11() {
        return m11;
    }

    public final void setM11(float value) {
        m11 = value;
    }

    public final float getM12() {
        return m12;
    }

    public final void setM12(float value) {
        m12 = value;
    }

    public final float getM21() {
        return m21;
    }

    public final void setM21(float value) {
        m21 = value;
    }

    public final float getM22() {
        return m22;
    }

    public final void setM22(float value) {
        m22 = value;
    }

    public final float getDx() {
        return dx;
    }

    public final void setDx(float value) {
        dx = value;
    }

    public final float getDy() {
        return dy;
    }

    public final void setDy(float value) {
        dy = value;
    }

    @Override
    public String toString() {
        // Prints all six elements in the same order that toMatrix passes them on.
        return StringUtil.format("[M11: {0}, M12: {1}, M21: {2}, M22: {3}, Dx: {4}, Dy: {5}]", m11, m12, m21, m22, dx, dy);
    }

    protected final boolean equalsFields(TransformMatrix other) {

        // Each element goes through FloatUtil.areEqual, and the first mismatch ends the
        // comparison.
        return FloatUtil.areEqual(m11, other.m11)
                && FloatUtil.areEqual(m12, other.m12)
                && FloatUtil.areEqual(m21, other.m21)
                && FloatUtil.areEqual(m22, other.m22)
                && FloatUtil.areEqual(dx, other.dx)
                && FloatUtil.areEqual(dy, other.dy);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;

        }

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;

        }
        return equalsFields((TransformMatrix) obj);
    }

    @Override
    public int hashCode() {
        // The element order here matches equalsFields; as with equality, the per-element work is
        // left to FloatUtil.
        return ((((FloatUtil.getHashCode(m11) * 397 ^ FloatUtil.getHashCode(m12)) * 397 ^ FloatUtil.getHashCode(m21)) * 397 ^ FloatUtil.getHashCode(m22)) * 397 ^ FloatUtil.getHashCode(dx)) * 397 ^ FloatUtil.getHashCode(dy);
    }

    public final Matrix toMatrix() {
        // The arguments follow the field order m11, m12, m21, m22, dx, dy. Each call returns a new
        // Matrix, so changing that matrix does not alter this object's fields.
        return new Matrix(m11, m12, m21, m22, dx, dy);
    }
}
