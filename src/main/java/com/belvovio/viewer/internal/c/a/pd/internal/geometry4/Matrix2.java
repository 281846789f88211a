/*
 * Holds a 2D affine matrix as six numbers a to f, parsed from text and used by GeometryUtils to
 * map coordinates. It derives signed scale factors and a rotation angle from those numbers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.geometry4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class Matrix2 {
    // [a b c d e f]
    private final double[] elements;

    final double getA() {
        return this.elements[0];
    }

    final double getB() {
        return this.elements[1];
    }

    final double getC() {
        return this.elements[2];
    }

    final double getD() {
        return this.elements[3];
    }

    final double getE() {
        return this.elements[4];
    }

    final double getF() {
        return this.elements[5];
    }

    /**
     * Length of the (a, c) row, signed like a; a = -2, c = 0 gives -2.
     */
    public final double getScaleX() {
        return MathHelper.sign(getA()) * MathHelper.sqrt(getA() * getA() + getC() * getC());
    }

    /**
     * Length of the (b, d) column, signed like d; b = 0, d = 3 gives 3.
     */
    final double getScaleY() {
        return MathHelper.sign(getD()) * MathHelper.sqrt(getB() * getB() + getD() * getD());
    }

    /**
     * Angle in radians from atan2(-b, d); the identity matrix gives 0.
     */
    public final double getRotation() {
        return MathHelper.atan2(-getB(), getD());
    }

    /**
     * With d equal to 1, a rotation of 0 needs b to be zero, so this holds for matrices such as [2
     * 0 c 1 e f].
     */
    public final boolean isUnitVertical() {
        return this.getRotation() == 0.0d && this.getA() != 0.0d && this.getD() == 1.0d;
    }

    /**
     * Keeps the given array itself, so later changes to it change this matrix.
     */
    Matrix2(double[] elements) {
        this.elements = elements;
    }

    /**
     * Missing trailing numbers stay 0 and extra ones are ignored; "1 0 0 1" gives e and f of 0.
     * Null or empty text gives null.
     */
    public static Matrix2 parse(String text) {
        if (StringHelper.isNullOrEmpty(text)) {
            return null;
        }
        String[] parts = StringHelper.splitAny(text, new char[]{}, (short) 1);
        double[] elements = new double[6];
        for (int i = 0; i < elements.length && i < parts.length; i++) {
            elements[i] = GeometryUtils.parseNumber(parts[i]);
        }
        return new Matrix2(elements);
    }

}
