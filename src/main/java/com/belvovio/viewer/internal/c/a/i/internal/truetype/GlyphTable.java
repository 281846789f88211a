/*
 * Holds a 2D affine transform as six doubles in the order M11, M12, M21, M22, OffsetX, OffsetY,
 * treating points as row vectors: x' = M11*x + M21*y + OffsetX and y' = M12*x + M22*y + OffsetY.
 * It maps points and vectors forward and back, composes two transforms, and compares them within a
 * tolerance. Transform results are written to the first slot of caller-supplied output arrays.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.core.shared.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.shared.graphics.internal.enums.DeepCopy;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;

public class GlyphTable {
    /**
     * Always six entries. The array-taking constructor stores the caller's array reference itself,
     * so the caller's later changes to that array show through here.
     */
    private double[] elements;

    public double getM11() {
        return elements[0];
    }

    public void setM11(double value) {
        elements[0] = value;
    }

    public double getM12() {
        return elements[1];
    }

    public void setM12(double value) {
        elements[1] = value;
    }

    public double getM21() {
        return elements[2];
    }

    public void setM21(double value) {
        elements[2] = value;
    }

    public double getM22() {
        return elements[3];
    }

    public void setM22(double value) {
        elements[3] = value;
    }

    public double getOffsetX() {
        return elements[4];
    }

    public void setOffsetX(double value) {
        elements[4] = value;
    }

    public double getOffsetY() {
        return elements[5];
    }

    public void setOffsetY(double value) {
        elements[5] = value;
    }

    public GlyphTable() {
        // Identity transform: unit diagonal and zero offset.
        this.elements = new double[]{1.0, 0.0, 0.0, 1.0, 0.0, 0.0};
    }

    public GlyphTable(double[] elements) {
        // Any length other than six is rejected, because every accessor indexes the six fixed
        // slots.
        if (elements.length != 6) {
            throw new ArgumentException();
        }
        this.elements = elements;
    }

    public void transformPoint(double x, double y, double[] xOut, double[] yOut) {
        xOut[0] = getM11() * x + getM21() * y + getOffsetX();
        yOut[0] = getM12() * x + getM22() * y + getOffsetY();
    }

    public void inverseTransformPoint(double x, double y, double[] xOut, double[] yOut) {
        // Solves the forward mapping for x and y using the determinant M11*M22 - M21*M12. A zero
        // determinant yields infinite or NaN doubles rather than an exception. Example: scale 2
        // with offset (10, 0) maps (30, 4) back to (40/4, 8/4) = (10, 2).
        xOut[0] = (getM22() * x - getM21() * y + getM21() * getOffsetY() - getM22() * getOffsetX()) / (getM11() * getM22() - getM21() * getM12());
        yOut[0] = (getM11() * y - getM12() * x + getM12() * getOffsetX() - getM11() * getOffsetY()) / (getM11() * getM22() - getM21() * getM12());
    }

    public void inverseTransformVector(double x, double y, double[] xOut, double[] yOut) {
        // Same as the point inverse without the offset terms, since vectors are not translated.
        xOut[0] = (getM22() * x - getM21() * y) / (getM11() * getM22() - getM21() * getM12());
        yOut[0] = (getM11() * y - getM12() * x) / (getM11() * getM22() - getM21() * getM12());
    }

    public void transformVector(double x, double y, double[] xOut, double[] yOut) {
        xOut[0] = getM11() * x + getM21() * y;
        yOut[0] = getM12() * x + getM22() * y;
    }

    /**
     * Applies this transform first and other second. Transforming a point by the result matches
     * transforming it by this and then by other.
     */
    public GlyphTable multiply(GlyphTable other) {
        GlyphTable result = new GlyphTable();

        result.setM11(getM11() * other.getM11() + getM12() * other.getM21());
        result.setM12(getM11() * other.getM12() + getM12() * other.getM22());
        result.setM21(getM21() * other.getM11() + getM22() * other.getM21());
        result.setM22(getM21() * other.getM12() + getM22() * other.getM22());
        result.setOffsetX(getOffsetX() * other.getM11() + getOffsetY() * other.getM21() + other.getOffsetX());
        result.setOffsetY(getOffsetX() * other.getM12() + getOffsetY() * other.getM22() + other.getOffsetY());

        return result;
    }

    public double[] getElements() {
        // Returns a copy, so changes to the returned array do not alter this transform.
        return elements.clone();
    }

    public double getElement(int index) {
        return elements[index];
    }

    @DeepCopy
    Object deepClone() {
        // Copies the element array, so the clone and the original change independently.
        return new GlyphTable(elements.clone());
    }

    boolean isEqualTo(GlyphTable other) {
        // Compares each element with DoubleUtil.areClose, so small rounding differences still
        // count as equal.
        return DoubleUtil.areClose(getM11(), other.getM11()) &&
                DoubleUtil.areClose(getM12(), other.getM12()) &&
                DoubleUtil.areClose(getM21(), other.getM21()) &&
                DoubleUtil.areClose(getM22(), other.getM22()) &&
                DoubleUtil.areClose(getOffsetX(), other.getOffsetX()) &&
                DoubleUtil.areClose(getOffsetY(), other.getOffsetY());
    }
}
