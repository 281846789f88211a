/*
 * Plain holder for EMF table data: an array of RectangleProperties entries, an array of
 * TableRecord tables and a raw byte array. All three are stored and returned by reference, with no
 * check that their lengths agree.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.records3.RectangleProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TableRecord;

/**
 * The table data used in EMF.
 */
public final class EmfTables {
    private RectangleProperties[] entries;
    private TableRecord[] tables;
    private byte[] data;

    /**
     * Gets an array of table indices.
     */
    public RectangleProperties[] getEntries() {
        return entries;
    }

    public void setEntries(RectangleProperties[] value) {
        entries = value;
    }

    public TableRecord[] getTables() {
        return tables;
    }

    public void setTables(TableRecord[] value) {
        tables = value;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }
}
