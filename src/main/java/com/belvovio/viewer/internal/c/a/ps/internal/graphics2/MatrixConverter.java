/*
 * Copies the six affine components of a Matrix2 into a new NativeMatrix in the order M11, M12,
 * M21, M22, M31, M32, and maps null to null.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics2;

import com.belvovio.viewer.internal.drawing7.Matrix2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.NativeMatrix;

public final class MatrixConverter {
    private MatrixConverter() {
    }

    public static NativeMatrix convertMatrix(Matrix2 value) {
        NativeMatrix matrix = null;
        if (value != null) {
            matrix = new NativeMatrix(value.getM11(), value.getM12(), value.getM21(), value.getM22(), value.getM31(), value.getM32());
        }
        return matrix;
    }
}
