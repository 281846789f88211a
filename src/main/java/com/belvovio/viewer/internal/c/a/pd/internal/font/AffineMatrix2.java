/*
 * Holds a 2D affine transform as six doubles a, b, c, d, e, f that map a point (x, y) to (a*x +
 * c*y + e, b*x + d*y + f). The transform methods write their results into one-element arrays
 * supplied by the caller. The linear variants drop the translation terms e and f. multiply
 * composes two matrices so that the product applies this matrix first and then the other one. The
 * no-argument constructor gives the identity.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.pdf.internal.common.CloneMethod;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.ms.System.DoubleHelper;

public class AffineMatrix2 {
    /**
     * Entries are kept in the order a, b, c, d, e, f, which is the index order used by getValue.
     */
    private double[] values;

    public double getA() {
        return values[0];
    }

    public void setA(double value) {
        values[0] = value;
    }

    public double getB() {
        return values[1];
    }

    public void setB(double value) {
        values[1] = value;
    }

    public double getC() {
        return values[2];
    }

    public void setC(double value) {
        values[2] = value;
    }

    public double getD() {
        return values[3];
    }

    public void setD(double value) {
        values[3] = value;
    }

    public double getE() {
        return values[4];
    }

    public void setE(double value) {
        values[4] = value;
    }

    public double getF() {
        return values[5];
    }

    public void setF(double value) {
        values[5] = value;
    }

    public AffineMatrix2() {
        this.values = new double[]{1, 0, 0, 1, 0, 0};
    }

    /**
     * Throws ArgumentException unless exactly six entries are given; the caller's array is stored
     * as is, so later writes to it change this matrix.
     */
    public AffineMatrix2(double[] values) {
        if (values.length != 6) {
            throw new ArgumentException();
        }
        this.values = values;
    }

    public void transformPoint(double x, double y, double[] resultX, double[] resultY) {
        resultX[0] = getA() * x + getC() * y + getE();
        resultY[0] = getB() * x + getD() * y + getF();
    }

    /**
     * Solves the forward mapping for (x, y) by dividing by the determinant a*d - c*b; a zero
     * determinant yields infinite or NaN results. Example: with a = d = 2, e = 4 and the rest 0,
     * point (8, 2) gives x = (16 - 8)/4 = 2 and y = 4/4 = 1, and the forward map sends (2, 1) back
     * to (8, 2).
     */
    public void inverseTransformPoint(double x, double y, double[] resultX, double[] resultY) {
        resultX[0] = (getD() * x - getC() * y + getC() * getF() - getD() * getE()) / (getA() * getD() - getC() * getB());
        resultY[0] = (getA() * y - getB() * x + getB() * getE() - getA() * getF()) / (getA() * getD() - getC() * getB());
    }

    /**
     * Same inverse as inverseTransformPoint without the e and f terms, so it undoes
     * transformLinear for vectors such as offsets or sizes.
     */
    public void inverseTransformLinear(double x, double y, double[] resultX, double[] resultY) {
        resultX[0] = (getD() * x - getC() * y) / (getA() * getD() - getC() * getB());
        resultY[0] = (getA() * y - getB() * x) / (getA() * getD() - getC() * getB());
    }

    public void transformLinear(double x, double y, double[] resultX, double[] resultY) {
        resultX[0] = getA() * x + getC() * y;
        resultY[0] = getB() * x + getD() * y;
    }

    /**
     * Product of this matrix followed by other; e.g. a scale by 2 followed by a translation by e =
     * 5 gives A = 2 and E = 0*... + 5 = 5, so x maps to 2x + 5.
     */
    public AffineMatrix2 multiply(AffineMatrix2 other) {
        AffineMatrix2 result = new AffineMatrix2();
        result.setA(getA() * other.getA() + getB() * other.getC());
        result.setB(getA() * other.getB() + getB() * other.getD());
        result.setC(getC() * other.getA() + getD() * other.getC());
        result.setD(getC() * other.getB() + getD() * other.getD());
        result.setE(getE() * other.getA() + getF() * other.getC() + other.getE());
        result.setF(getE() * other.getB() + getF() * other.getD() + other.getF());
        return result;
    }

    /**
     * Returns a copy, so changing the returned array leaves the matrix untouched.
     */
    public double[] getValues() {
        return values.clone();
    }

    /**
     * Index must be 0..5 (a..f); any other index fails on the array access.
     */
    public double getValue(int index) {
        return values[index];
    }

    @CloneMethod
    Object copy() {
        // The values array is cloned so the copy and the source do not share storage.
        return new AffineMatrix2(values.clone());
    }

    boolean isEqualTo(AffineMatrix2 other) {
        // All six components must match according to DoubleHelper.areEqual; the first mismatch
        // ends the check.
        return DoubleHelper.areEqual(getA(), other.getA())
                && DoubleHelper.areEqual(getB(), other.getB())
                && DoubleHelper.areEqual(getC(), other.getC())
                && DoubleHelper.areEqual(getD(), other.getD())
                && DoubleHelper.areEqual(getE(), other.getE())
                && DoubleHelper.areEqual(getF(), other.getF());
    }
}
