/*
 * Block holding one two-dimensional int table, stored by reference.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class MatrixHolder extends AbstractBlock {
    private int[][] table;

    public final void setTable(int[][] value) {
        table = value;
    }
}
