/*
 * Yields row numbers in the four-pass GIF interlace order: every 8th row from 0, every 8th from 4,
 * every 4th from 2, then every 2nd from 1.
 */
package com.belvovio.viewer.internal.gif.datablock;

public class InterlacedRowCursor {

    private final int rowLimit;

    // номер полосы
    private int rowIndex;
    private int passStart;
    // номер прохода
    private int pass;

    public InterlacedRowCursor(int rowLimit) {
        this.rowLimit = rowLimit;
        this.pass = 1;
    }

    public final int nextRow() {
        int j;
        while (true) {
            j = this.computeRow();
            if (j <= this.rowLimit - 1) {
                break;
            }

            pass += 1;
            // rowIndex counts calls across all passes, so passStart records where this pass began;
            // with rowLimit 10 the calls give 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
            this.passStart = this.rowIndex;
        }

        rowIndex += 1;
        return j;
    }

    private int computeRow() {
        switch (pass) {
            case 1:
                return this.rowIndex * 8;
            case 2:
                return 4 + ((this.rowIndex - this.passStart) * 8);
            case 3:
                return 2 + ((this.rowIndex - this.passStart) * 4);
            default:
                return 1 + ((this.rowIndex - this.passStart) * 2);
        }
    }
}
