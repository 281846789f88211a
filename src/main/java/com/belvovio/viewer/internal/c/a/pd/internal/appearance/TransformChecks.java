/*
 * Tests the linear part of a Matrix2. isTranslationOnly checks, through ByteStreamHelper.isEqual,
 * that the four linear terms form the identity. isRotation compares two angles derived from
 * off-diagonal to diagonal ratios. TextElement2 uses isTranslationOnly to choose between setting a
 * plain position and setting a full matrix.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.appearance;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

class TransformChecks {

    static boolean isTranslationOnly(Matrix2 matrix) {
        // Offsets are ignored and only the four linear terms are checked, so 1, 0, 0, 1, 5, 7
        // passes.
        if (!ByteStreamHelper.isEqual(matrix.getM11(), 1.0f)) {
            return false;
        }

        if (!ByteStreamHelper.isEqual(matrix.getM12(), 0.0f)) {
            return false;
        }

        if (!ByteStreamHelper.isEqual(matrix.getM21(), 0.0f)) {
            return false;
        }

        if (!ByteStreamHelper.isEqual(matrix.getM22(), 1.0f)) {
            return false;
        }
        return true;
    }

    static boolean isRotation(Matrix2 matrix) {
        // With both off-diagonal terms at zero, the matrix counts as not rotated.
        if ((matrix.getM12() == 0.0f) && (matrix.getM21() == 0)) {
            return false;
        }

        // Both ratios are turned into degrees and passed to castToInt32. For a pure rotation, both
        // ratios give the same tangent, so equal non-zero angles count as a rotation.
        int angle1 = TypeHelper.castToInt32(MathHelper.atan(matrix.getM21() / matrix.getM22()) * (180.0f / Math.PI), 14);
        int angle2 = TypeHelper.castToInt32(MathHelper.atan(-matrix.getM12() / matrix.getM11()) * (180.0f / Math.PI), 14);

        return angle1 == angle2 && angle1 != 0;
    }

}
