/*
 * Mutable row and column pair. The constructor ignores its argument and starts the column at -1.
 * copyFrom copies both coordinates from another instance.
 */
package com.belvovio.viewer.internal.shapes;

public class CellIndex {
    private int row;
    private int column;

    CellIndex(Effect2 parent) {
        this.column = -1;
    }

    void copyFrom(CellIndex p) {
        this.row = p.row;
        this.column = p.column;
    }

    public int getRow() {
        return this.row;
    }

    public void setRow(int value) {
        this.row = value;
    }

    public int getColumn() {
        return this.column;
    }

    public void setColumn(int value) {
        this.column = value;
    }
}
