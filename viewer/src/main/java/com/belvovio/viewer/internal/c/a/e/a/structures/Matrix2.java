/*
 * Holds a two-dimensional int array, stored by reference and write-only.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class Matrix2 extends Record2 {
    private int[][] values;

    public final void setValues(int[][] value) {
        values = value;
    }
}
