/*
 * Small static helpers for 3x2 matrices: an exact identity test, a component-wise copy, and one
 * shared IntCollection instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utilities;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.containers.IntCollection;

/**
 * Defines some utility functions for 3x2 matrices.
 */
public final class MatrixUtils {
    /**
     * A single instance created when the class loads; getDefaultMatrix returns this same object to
     * every caller.
     */
    public static final IntCollection defaultMatrix = new IntCollection();

    private MatrixUtils() {
    }

    /**
     * Gets the shared default instance.
     */
    public static IntCollection getDefaultMatrix() {
        return defaultMatrix;
    }

    /**
     * Checks if the matrix is identity.
     */
    public static boolean isIdentity(Matrix2 matrix) {
        // The test uses exact equality, so a near-identity matrix, such as one with M11 of
        // 0.9999999, is not treated as identity.
        return matrix.getM11() == 1
                && matrix.getM12() == 0
                && matrix.getM21() == 0
                && matrix.getM22() == 1
                && matrix.getM31() == 0
                && matrix.getM32() == 0;
    }

    /**
     * Clones the matrix.
     */
    public static Matrix2 cloneMatrix(Matrix2 matrix) {
        // Builds a new Matrix2 from all six components, so the result is a distinct object from
        // the argument.
        return new Matrix2(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), matrix.getM31(), matrix.getM32());
    }
}
