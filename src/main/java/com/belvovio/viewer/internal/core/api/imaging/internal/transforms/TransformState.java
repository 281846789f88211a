/*
 * Pairs the base transform with one extra matrix, first, which applyMatrix multiplies alongside
 * the base. deepClone creates a new instance whose first is a separate object filled from this one
 * through concatFirst.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.transforms;

import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.core.api.imaging.model.drawing.primitives.DrawingMatrix;

public class TransformState extends TransformStateBase {
    private DrawingMatrix first;

    public TransformState() {
        this.first = new DrawingMatrix();
    }

    public final DrawingMatrix getFirst() {
        return this.first;
    }

    /**
     * Copies into the existing first instead of keeping the argument, so getFirst keeps returning
     * the same object.
     */
    public final void concatFirst(DrawingMatrix matrix) {
        matrix.copyTo(this.first);
    }

    @Override
    public void applyMatrix(Matrix2 matrix) {
        transform.multiply(matrix);
        this.first.multiply(matrix);
    }

    @Override
    public TransformStateBase deepClone() {
        TransformState transformState = new TransformState();
        transformState.setTransform(getTransform());
        transformState.concatFirst(this.first);
        return transformState;
    }
}
