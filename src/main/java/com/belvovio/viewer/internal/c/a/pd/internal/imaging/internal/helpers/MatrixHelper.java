/*
 * Small helpers for Matrix2: getScaleFactors estimates axis scales from a transformed unit
 * diagonal, and toMatrix copies the six affine coefficients into a TransformMatrix.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.TransformMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;

public final class MatrixHelper {
    /**
     * Transforms (0,0) and (1,1) and takes the absolute differences, so translation cancels out. A
     * scale of (2,3) gives 2 and 3. Results go into element 0 of the caller's arrays.
     */
    public static void getScaleFactors(Matrix2 matrix, float[] scaleX, float[] scaleY) {
        PointF2[] points = new PointF2[] { PointF2.getEmpty(), new PointF2(1.0F, 1.0F) };
        matrix.transformPoints(points);

        scaleX[0] = MathUtils.abs(points[1].getX() - points[0].getX());
        scaleY[0] = MathUtils.abs(points[1].getY() - points[0].getY());
    }

    public static TransformMatrix toMatrix(Matrix2 scMatrix) {
        // Coefficients are passed in the order M11, M12, M21, M22, M31, M32.
        return new TransformMatrix(scMatrix.getM11(), scMatrix.getM12(), scMatrix.getM21(), scMatrix.getM22(), scMatrix.getM31(), scMatrix.getM32());
    }

    private MatrixHelper() {
    }
}
