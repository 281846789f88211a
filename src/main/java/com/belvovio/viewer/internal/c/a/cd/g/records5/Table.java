/*
 * Holds a row count, an int array of offsets and a two-dimensional Point2 array whose rows may
 * differ in length. All three are set separately and stored as given, with no check that rows
 * matches either array's length.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.codepages.Point2;

public class Table extends BaseRecord {

    private int rows;
    private int[] offsets;
    private Point2[][] table;

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int[] getOffsets() {
        return offsets;
    }

    public void setOffsets(int[] offsets) {
        this.offsets = offsets;
    }

    public Point2[][] getTable() {
        return table;
    }

    public void setTable(Point2[][] table) {
        this.table = table;
    }
}
