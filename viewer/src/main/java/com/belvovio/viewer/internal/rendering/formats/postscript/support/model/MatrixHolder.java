/*
 * Holds a Double array by reference: getMatrix returns the same array setMatrix stored, so element
 * changes are shared.
 */
package com.belvovio.viewer.internal.rendering.formats.postscript.support.model;

public class MatrixHolder {
    private Double[] matrix;

    public final Double[] getMatrix() {
        return this.matrix;
    }

    public final void setMatrix(Double[] value) {
        this.matrix = value;
    }
}
