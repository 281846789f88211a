/*
 * Tracks a start and an end position and the Table they refer to.
 */
package com.belvovio.viewer.internal.model;

public class Cursor {

    /**
     * A new cursor has no table and -1 for both positions.
     */
    public Cursor() {
        this.setTable(null);
        this.setStart(-1);
        this.setEnd(-1);
    }

    private int start;

    public final int getStart() {
        return this.start;
    }

    public final void setStart(int value) {
        this.start = value;
    }

    private int end;

    public final int getEnd() {
        return this.end;
    }

    /**
     * Package-private, so only code in this package can move the end.
     */
    final void setEnd(int value) {
        this.end = value;
    }

    private Table table;

    public final Table getTable() {
        return this.table;
    }

    public final void setTable(Table value) {
        this.table = value;
    }

}
