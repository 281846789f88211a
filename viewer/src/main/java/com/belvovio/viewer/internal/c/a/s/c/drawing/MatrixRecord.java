/*
 * A Frame holding a two-dimensional int array that is stored as given and can only be set here.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class MatrixRecord extends Frame {
    private int[][] matrix;

    public final void setMatrix(int[][] value) {
        this.matrix = value;
    }
}
