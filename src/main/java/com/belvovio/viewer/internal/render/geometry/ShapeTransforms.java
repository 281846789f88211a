/*
 * Builds the matrix that places an aligned shape. applyAlignedTransform shifts a copy of the input
 * matrix by the offsets from getSizeOffset and getAlignOffset, removes negative scale signs, then
 * rotates about the shifted position. The two helpers read separate bit fields of align.
 */
package com.belvovio.viewer.internal.render.geometry;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.imaging.engine.common.render.color.Extent;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.SizeF2;

public class ShapeTransforms {
    public static Matrix2 applyAlignedTransform(FloatPoint position, Matrix2 matrix, SizeF2 mbr, Extent box, int align, float orientation) {
        // Works on a copy, so the caller's matrix is left unchanged.
        Matrix2 localTransform = matrix.copy();
        localTransform.translate(-getSizeOffset(mbr.duplicate(), align), MathUtils.signFloat(localTransform.getScaleY()) * getAlignOffset(box, align), 0);
        float[] values = localTransform.toArray();
        float[] signs = new float[]{MathUtils.signFloat(values[0]), MathUtils.signFloat(values[3]), MathUtils.signFloat(values[4]), MathUtils.signFloat(values[5])};
        // the translation signs are kept only where the matching axis is mirrored
        signs[2] = (signs[0] < 0.0f) ? signs[2] : 1.0f;
        signs[3] = (signs[1] < 0.0f) ? signs[3] : 1.0f;
        FloatPoint gizmoPosition = new FloatPoint(signs[0] * position.getX(), signs[1] * position.getY());
        Matrix2 finalMatrix = new Matrix2(signs[0] * values[0], values[1], values[2], signs[1] * values[3], signs[2] * values[4], signs[3] * values[5]);
        // The angle is negated again when the unmirrored Y position is negative, and the pivot is
        // lowered by the same vertical offset used in the translation.
        finalMatrix.rotateAround(-orientation * MathUtils.signFloat(gizmoPosition.getY()), new FloatPoint(gizmoPosition.getX(), gizmoPosition.getY() - getAlignOffset(box, align)), 0);
        return finalMatrix;
    }

    /**
     * Reads bits 8 and 16: 0 gives min, 8 gives negated max, and 16 or 24 give zero. For example,
     * a max of 5 with align 8 gives -5.
     */
    public static float getAlignOffset(Extent box, int align) {
        switch (align & 24) {
            case 0:
                return box.getMin();
            case 8:
                return -box.getMax();
            default:
                return 0.0f;
        }
    }

    /**
     * Reads bits 2 and 4: 2 gives full width, 6 gives half width, and 0 or 4 give zero. For
     * example, width 40 with align 6 gives 20, applied as a shift of -20.
     */
    public static float getSizeOffset(SizeF2 box, int align) {
        switch (align & 6) {
            case 2:
                return box.getWidth();
            case 6:
                return box.getWidth() / 2.0f;
            default:
                return 0.0f;
        }
    }
}
