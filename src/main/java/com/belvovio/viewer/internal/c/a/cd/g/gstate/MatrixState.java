/*
 * Pairs a live path with a snapshot made from it when the state is built.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gstate;

import com.belvovio.viewer.internal.paths.BezierPath;

public class MatrixState {
    private BezierPath savedMatrix;
    private BezierPath matrix;

    public MatrixState(BezierPath currentMatrix) {
        // The given path is kept by reference, and only the snapshot is cloned.
        matrix = currentMatrix;
        savedMatrix = (BezierPath) matrix.deepClone();
    }

    public MatrixState(MatrixState that) {
        matrix = (BezierPath) that.matrix.deepClone();
        savedMatrix = (BezierPath) that.savedMatrix.deepClone();
    }

    public final BezierPath getSavedMatrix() {
        return savedMatrix;
    }

    public final BezierPath getMatrix() {
        return matrix;
    }

    /**
     * Builds from a clone of the live path only, so the result's snapshot comes from the current
     * path, not from this state's saved one.
     */
    public final Object copy() {
        return new MatrixState((BezierPath) matrix.deepClone());
    }
}
