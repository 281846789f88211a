/*
 * Stores the row argument in left and the column argument in top; this class has no getters.
 */
package com.belvovio.viewer.internal.shapes;

public class Dimensions {
    private int left;
    private int top;

    Dimensions(int row, int column) {
        this.left = row;
        this.top = column;
    }
}
