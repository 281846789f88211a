/*
 * Section storing minimum row, column and slice values through setters only; nothing checks them
 * against IndexRecord or any other bound.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class MinIndexRecord extends BaseSection {

    private int minRow;
    private int minColumn;
    private int minSlice;

    public final void setMinRow(int value) {
        this.minRow = value;
    }

    public final void setMinColumn(int value) {
        this.minColumn = value;
    }

    public final void setMinSlice(int value) {
        this.minSlice = value;
    }
}
