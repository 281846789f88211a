/*
 * Section storing integer row, column and slice indices through setters only, with no bounds or
 * sign check on any value.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class IndexRecord extends BaseSection {

    private int rowIndex;
    private int columnIndex;
    private int sliceIndex;

    public final void setRowIndex(int value) {
        this.rowIndex = value;
    }

    public final void setColumnIndex(int value) {
        this.columnIndex = value;
    }

    public final void setSliceIndex(int value) {
        this.sliceIndex = value;
    }
}
