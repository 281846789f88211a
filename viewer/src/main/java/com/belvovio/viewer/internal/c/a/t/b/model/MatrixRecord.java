/*
 * Section storing a two-dimensional int array by reference through its only setter.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class MatrixRecord extends BaseSection {

    private int[][] matrix;

    public final void setMatrix(int[][] value) {
        this.matrix = value;
    }
}
