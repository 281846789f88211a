/*
 * Holds a RecordList that starts empty on construction and can be replaced through the setter.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class DataTableHolder {
    private RecordList dataTable;

    public DataTableHolder() {
        this.setDataTable(new RecordList());
    }

    public final RecordList getDataTable() {
        return this.dataTable;
    }

    public final void setDataTable(RecordList value) {
        this.dataTable = value;
    }
}
