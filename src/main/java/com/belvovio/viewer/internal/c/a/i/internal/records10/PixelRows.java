package com.belvovio.viewer.internal.c.a.i.internal.records10;

/**
 * A set of pixel rows.
 */
public class PixelRows extends PdfGuidObject {

    /**
     * Gets or sets the row0.
     */
    public final int[] getRow0() {
        // Throws if rows is still null. getRow4 needs at least five entries.
        return rows[0];
    }

    public final void setRow0(int[] value) {
        // Writes into the array passed to setRows, so the caller's array sees the change.
        rows[0] = value;
    }

    /**
     * Gets or sets the row1.
     */
    public final int[] getRow1() {
        return rows[1];
    }

    public final void setRow1(int[] value) {
        rows[1] = value;
    }
    /**
     * Gets or sets the row2.
     */

    public final int[] getRow2() {
        return rows[2];
    }

    public final void setRow2(int[] value) {
        rows[2] = value;
    }

    /**
     * Gets or sets the row3.
     */
    public final int[] getRow3() {
        return rows[3];
    }

    public final void setRow3(int[] value) {
        rows[3] = value;
    }

    /**
     * Gets or sets the row4.
     */
    public final int[] getRow4() {
        return rows[4];
    }

    public final void setRow4(int[] value) {
        rows[4] = value;
    }

    /**
     * Collection of rows.
     */
    private int[][] rows;

    public final int[][] getRows() {
        return rows;
    }

    /**
     * Stored by reference; not copied.
     */
    public final void setRows(int[][] value) {
        rows = value;
    }
}
