/*
 * Describes a layout through cells, row and column counts, sizes and padding, each with a plain
 * getter and setter.
 */
package com.belvovio.viewer.internal.model;

public class Layout2 {

    private IntTriple[] cells;

    /**
     * Returns the stored array itself, so changes to its elements affect this layout.
     */
    public final IntTriple[] getCells() {
        return this.cells;
    }

    /**
     * No check ties the array length to rows or columns.
     */
    public final void setCells(IntTriple[] value) {
        this.cells = value;
    }

    private int rows;

    public final int getRows() {
        return this.rows;
    }

    public final void setRows(int value) {
        this.rows = value;
    }

    private int columns;

    public final int getColumns() {
        return this.columns;
    }

    public final void setColumns(int value) {
        this.columns = value;
    }

    private int[] sizes;

    public final int[] getSizes() {
        return this.sizes;
    }

    public final void setSizes(int[] value) {
        this.sizes = value;
    }

    private int padding;

    public final int getPadding() {
        return this.padding;
    }

    public final void setPadding(int value) {
        this.padding = value;
    }

}
