package com.belvovio.viewer.internal.codec.predict;

/**
 * Holds two values and a 2x2 table of rows.
 */
class PredictionBuffer {
    private int[] values;
    private int[][] rows;

    /**
     * Initializes a new instance of the {@link PredictionBuffer} class.
     */
    public PredictionBuffer() {
        // Starts with two zero values and two rows of two zero ints; the setters replace arrays
        // without checking their sizes.
        this.setValues(new int[2]);
        this.setRows(new int[2][]);
        for (int i = 0; i < 2; i++) {
            this.getRows()[i] = new int[2];
        }
    }

    /**
     * Values.
     */
    public final int[] getValues() {
        return this.values;
    }

    public final void setValues(int[] value) {
        this.values = value;
    }

    /**
     * Rows.
     */
    public final int[][] getRows() {
        return this.rows;
    }

    public final void setRows(int[][] value) {
        this.rows = value;
    }
}
