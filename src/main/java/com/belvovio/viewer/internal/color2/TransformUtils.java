/*
 * Reads axis scale factors from a Matrix2, and copies its six elements into a TransformMatrix in
 * the same order.
 */
package com.belvovio.viewer.internal.color2;

import com.belvovio.viewer.internal.core.api.imaging.Matrix2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.core.api.imaging.internal.geometry.TransformMatrix;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public final class TransformUtils {

    /**
     * Maps (0,0) and (1,1) and takes the absolute differences, so translation cancels out. A scale
     * of 2 by 3 with offset (5,5) maps them to (5,5) and (7,8), giving 2 and 3. Results go into
     * element 0 of each array.
     */
    public static void getScale(Matrix2 matrix, float[] scaleX, float[] scaleY) {
        PointF2[] pts = new PointF2[] {
            PointF2.getEmpty(),
            new PointF2(1.0F, 1.0F)
        };

        matrix.transformPoints(pts);
        scaleX[0] = MathHelper.Abs(pts[1].getX() - pts[0].getX());
        scaleY[0] = MathHelper.Abs(pts[1].getY() - pts[0].getY());
    }

    public static TransformMatrix toMatrix(Matrix2 matrix) {
        return new TransformMatrix(
                matrix.getM11(),
                matrix.getM12(),
                matrix.getM21(),
                matrix.getM22(),
                matrix.getM31(),
                matrix.getM32());
    }

    private TransformUtils() {
    }
}
