/*
 * Holds two extra matrices, first and second, beside the base transform from TransformStateBase
 * and keeps all three in step. applyMatrix multiplies each of them by the same matrix, and
 * deepClone builds a new instance whose two matrices are separate objects filled from this one's.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.transforms;

import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.core.api.imaging.model.drawing.primitives.DrawingMatrix;

public class DualTransformState extends TransformStateBase {
    private DrawingMatrix first;
    private DrawingMatrix second;

    /**
     * Both matrices start as new objects, so getFirst and getSecond never return null.
     */
    public DualTransformState() {
        this.first = new DrawingMatrix();
        this.second = new DrawingMatrix();
    }

    public final DrawingMatrix getFirst() {
        return this.first;
    }

    /**
     * Writes into the existing first matrix through copyTo instead of storing the argument, so the
     * caller's matrix is not kept here.
     */
    public final void concatFirst(DrawingMatrix matrix) {
        matrix.copyTo(this.first);
    }

    public final DrawingMatrix getSecond() {
        return this.second;
    }

    public final void concatSecond(DrawingMatrix matrix) {
        matrix.copyTo(this.second);
    }

    @Override
    public void applyMatrix(Matrix2 matrix) {
        transform.multiply(matrix);
        this.first.multiply(matrix);
        this.second.multiply(matrix);
    }

    @Override
    public TransformStateBase deepClone() {
        DualTransformState dualTransformState = new DualTransformState();
        dualTransformState.setTransform(getTransform());
        dualTransformState.concatFirst(this.first);
        dualTransformState.concatSecond(this.second);
        return dualTransformState;
    }
}
