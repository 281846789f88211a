/*
 * Holds an 8-by-2 int grid, six float weights and a count, with the array sizes fixed by the
 * constructor.
 */
package com.belvovio.viewer.internal.model;

public class Table {

    /**
     * Reads the size getters; they are final, so the arrays are always 8 rows of 2 cells and 6
     * weights.
     */
    public Table() {
        this.setCells(new int[this.getRowCount()][this.getColumnCount()]);
        this.setWeights(new float[this.getWeightCount()]);
    }

    final int getRowCount() {
        return 8;
    }

    final int getColumnCount() {
        return 2;
    }

    public final int getWeightCount() {
        return 6;
    }

    private int[][] cells;

    public final int[][] getCells() {
        return this.cells;
    }

    private void setCells(int[][] value) {
        this.cells = value;
    }

    private int count;

    public final int getCount() {
        return this.count;
    }

    /**
     * count is independent of the cell grid; nothing limits it to 8.
     */
    public final void setCount(int value) {
        this.count = value;
    }

    private float[] weights;

    public final float[] getWeights() {
        return this.weights;
    }

    private void setWeights(float[] value) {
        this.weights = value;
    }

}
