/*
 * Holds a flat float array with row, column and depth counts and a start and end index. Setters
 * store values as given, without checking them against the array length.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class FloatGrid extends StyleElement {
    private float[] values;
    private int rowCount;
    private int columnCount;
    private int depthCount;
    private int startIndex;
    private int endIndex;

    public final float[] getValues() {
        return values;
    }

    /**
     * Keeps the caller's array by reference, so edits to it show through getValues.
     */
    public final void setValues(float[] values) {
        this.values = values;
    }

    public final void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public final void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public final void setDepthCount(int depthCount) {
        this.depthCount = depthCount;
    }

    public final void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public final void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
}
