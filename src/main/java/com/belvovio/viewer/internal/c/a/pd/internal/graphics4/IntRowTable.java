/*
 * Wraps a two-dimensional int array and names its first five rows through paired accessors on a
 * TransformState subclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

public final class IntRowTable extends TransformState {
    /**
     * Starts null, so setRows must be given an array of at least five rows before any named
     * accessor is used, or they throw; named setters replace a row reference in the shared outer
     * array, which getRows returns directly.
     */
    private int[][] rows;

    public IntRowTable() {
    }

    public int[] getFirstRow() {
        return this.rows[0];
    }

    public void setFirstRow(int[] PenContext) {
        this.rows[0] = PenContext;
    }

    public int[] getSecondRow() {
        return this.rows[1];
    }

    public void setSecondRow(int[] PenContext) {
        this.rows[1] = PenContext;
    }

    public int[] getThirdRow() {
        return this.rows[2];
    }

    public void setThirdRow(int[] PenContext) {
        this.rows[2] = PenContext;
    }

    public int[] getFourthRow() {
        return this.rows[3];
    }

    public void setFourthRow(int[] PenContext) {
        this.rows[3] = PenContext;
    }

    public int[] getFifthRow() {
        return this.rows[4];
    }

    public void setFifthRow(int[] PenContext) {
        this.rows[4] = PenContext;
    }

    public int[][] getRows() {
        return this.rows;
    }

    public void setRows(int[][] Template) {
        this.rows = Template;
    }
}
