/*
 * Helpers for Matrix2: one shared IdentityMatrix instance, an exact identity test on the six
 * elements, and an element-by-element copy.
 */
package com.belvovio.viewer.internal.drawing3.internal.geometry;

import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.internal.patterns.IdentityMatrix;

public final class MatrixHelper {
    /**
     * A single public static instance, so every caller gets the same object.
     */
    public static final IdentityMatrix instance = new IdentityMatrix();

    private MatrixHelper() {
    }

    public static IdentityMatrix getInstance() {
        return instance;
    }

    public static boolean isIdentity(Matrix2 matrix) {
        // Compares floats exactly, so a matrix that is identity only up to rounding, for example
        // with M11 of 0.9999999f, returns false.
        return matrix.getM11() == 1.0f
                && matrix.getM12() == 0.0f
                && matrix.getM21() == 0.0f
                && matrix.getM22() == 1.0f
                && matrix.getM31() == 0.0f
                && matrix.getM32() == 0.0f;
    }

    public static Matrix2 copy(Matrix2 matrix) {
        // Returns a new Matrix2 built from the six element values of the source.
        return new Matrix2(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), matrix.getM31(), matrix.getM32());
    }
}
