/*
 * Holds four Distance coefficients that move the edges of a rectangle by fractions of its own
 * size, with value equality and hashing over all four. transformRectangle is the only operation on
 * them; the brushes and ShapePattern use it to map context or image bounds. Each coefficient can
 * be replaced through its setter, and copy shares the Distance objects rather than cloning them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Distance;

public class Matrix2 {

    private Distance m11;
    private Distance m12;
    private Distance m21;
    private Distance m22;

    public Matrix2() {
        this.m11 = new Distance();
        this.m12 = new Distance();
        this.m21 = new Distance();
        this.m22 = new Distance();
    }

    /**
     * Parameters arrive as m12, m22, m21, m11, and each goes to the field of the same name, so
     * callers must pass them in that order; the Distance overload below follows the same order.
     */
    public Matrix2(double m12, double m22, double m21, double m11) {
        this.m11 = Distance.fromUnits(m11);
        this.m12 = Distance.fromUnits(m12);
        this.m21 = Distance.fromUnits(m21);
        this.m22 = Distance.fromUnits(m22);
    }

    public Matrix2(Distance m12, Distance m22, Distance m21, Distance m11) {
        this.m11 = m11;
        this.m12 = m12;
        this.m21 = m21;
        this.m22 = m22;
    }

    public boolean isEqualTo(Matrix2 other) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }
        // Compares each coefficient pair through ObjectHelper.areEqual, which also covers fields
        // set to null.
        return ObjectHelper.areEqual(other.m11, m11) && ObjectHelper.areEqual(other.m12, m12) && ObjectHelper.areEqual(other.m21, m21) && ObjectHelper.areEqual(other.m22, m22);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        // Requires the exact Matrix2 type, so an instance of a subclass never equals a Matrix2.
        if (ObjectHelper.getType(obj) != TypeHelper.toType(Matrix2.class)) {
            return false;
        }
        return this.isEqualTo((Matrix2) obj);
    }

    @Override
    public int hashCode() {
        // Combines the four hashes with multiplier 397 in the order m11, m12, m21, m22; a null
        // field counts as 0, which matches the equality rules above.
        int hashCode = m11 != null ? m11.hashCode() : 0;
        hashCode = hashCode * 397 ^ (m12 != null ? m12.hashCode() : 0);
        hashCode = hashCode * 397 ^ (m21 != null ? m21.hashCode() : 0);
        hashCode = hashCode * 397 ^ (m22 != null ? m22.hashCode() : 0);
        return hashCode;
    }

    public Matrix2 copy() {
        // The new matrix holds the same Distance objects as this one.
        Matrix2 matrix = new Matrix2();
        matrix.setM22(this.getM22());
        matrix.setM11(this.getM11());
        matrix.setM12(this.getM12());
        matrix.setM21(this.getM21());

        return matrix;
    }

    public Rectangle2 transformRectangle(Rectangle2 rect) {
        // The offsets are scaled by the rectangle's width and height.
        float x = rect.getWidth();
        float y = rect.getHeight();

        // Left moves right by width times m12 and right moves left by width times m21; top moves
        // down by height times m22 and bottom moves up by height times m11. Example: rectangle
        // 0,0,100,50 with m12 0.1, m21 0.2, m22 0 and m11 0.5 gives left 10, right 80, top 0,
        // bottom 25.
        float sheerX = (float) (rect.getLeft() + x * this.getM12().toDouble());
        float sheerY = (float) (rect.getRight() - x * this.getM21().toDouble());

        float scaleX = (float) (rect.getTop() + y * this.getM22().toDouble());
        float scaleY = (float) (rect.getBottom() - y * this.getM11().toDouble());

        // Arguments go in left, top, right, bottom order; the local names do not describe those
        // roles.
        return Rectangle2.fromLTRB(sheerX, scaleX,
                sheerY, scaleY);

    }

    public Distance getM11() {
        return m11;
    }

    public void setM11(Distance m11) {
        this.m11 = m11;
    }

    public Distance getM22() {
        return m22;
    }

    public void setM22(Distance m22) {
        this.m22 = m22;
    }

    public Distance getM12() {
        return m12;
    }

    public void setM12(Distance m12) {
        this.m12 = m12;
    }

    public Distance getM21() {
        return m21;
    }

    public void setM21(Distance m21) {
        this.m21 = m21;
    }
}
