/*
 * EmptyRecord subtype pointing at a Table header block, with an entry count that is set separately
 * and not read from the table's own count.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public final class TableInfo extends EmptyRecord {

    private Table headerBlock;
    private int entryCount;

    public final Table getHeaderBlock() {
        return this.headerBlock;
    }

    public final void setHeaderBlock(Table value) {
        this.headerBlock = value;
    }

    public final int getEntryCount() {
        return this.entryCount;
    }

    public final void setEntryCount(int value) {
        this.entryCount = value;
    }
}
