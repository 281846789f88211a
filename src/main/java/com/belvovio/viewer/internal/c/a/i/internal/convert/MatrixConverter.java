/*
 * Copies the six elements M11, M12, M21, M22, M31 and M32 from one matrix type to the other, and
 * can rewrite the two scale entries of a matrix.
 */
package com.belvovio.viewer.internal.c.a.i.internal.convert;

import com.belvovio.viewer.internal.common.graphics.imaging.Matrix2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.drawing.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public final class MatrixConverter {

    private MatrixConverter() {
    }

    public static Matrix toMatrix(Matrix2 matrix2) {
        if (matrix2 == null) {
            return null;
        }
        return new Matrix(matrix2.getM11(), matrix2.getM12(), matrix2.getM21(), matrix2.getM22(), matrix2.getM31(), matrix2.getM32());
    }

     public static Matrix roundScale(Matrix srcMatrix, boolean asInt) {
        // With asInt true, M11 goes through MathHelper.Round with 5 as its second argument; with
        // asInt false it is copied as is, and M22 follows the same rule.
        float nScaleX = asInt ? (float)MathHelper.Round((double)srcMatrix.getM11(), asInt ? 5 : 3) : srcMatrix.getM11();
        float nScaleY = asInt ? (float)MathHelper.Round((double)srcMatrix.getM22(), asInt ? 5 : 3) : srcMatrix.getM22();
        // A zero scale becomes 1.0, so M11 of 0 yields M11 of 1, while the shear and translation
        // elements are copied unchanged.
        if (nScaleX == 0.0F) {
            nScaleX = 1.0F;
        }

        if (nScaleY == 0.0F) {
            nScaleY = 1.0F;
        }

        return new Matrix(nScaleX, srcMatrix.getM12(), srcMatrix.getM21(), nScaleY, srcMatrix.getM31(), srcMatrix.getM32());
    }
}
