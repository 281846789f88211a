/*
 * Holds two matrices built by TransformStack.matrixPair. getCombined starts from first.copy() and
 * appends second with order flag 1, so neither stored matrix is modified.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.transform2;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;

public class MatrixPair {
    private Matrix2 second;
    private Matrix2 first;

    public MatrixPair(Matrix2 matrix, Matrix2 delta) {
        this.first = matrix;
        this.second = delta;
    }

    public Matrix2 getCombined() {
        Matrix2 combined = first.copy();
        combined.append(second, 1);
        return combined;
    }

    public Matrix2 getFirst() {
        return first;
    }

    public void setFirst(Matrix2 first) {
        this.first = first;
    }

    public Matrix2 getSecond() {
        return second;
    }

    public void setSecond(Matrix2 second) {
        this.second = second;
    }
}
