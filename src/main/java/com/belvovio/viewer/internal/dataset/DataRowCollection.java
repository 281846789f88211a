/*
 * Keeps a table's rows in an ArrayList. Adding and removeAt go through DiffGramReader with the
 * owning table and this list, while getRow, getCount and iteration read the list directly.
 */
package com.belvovio.viewer.internal.dataset;

import java.util.ArrayList;
import java.util.Iterator;

public class DataRowCollection implements Iterable<DataRow> {
    private final ArrayList<DataRow> rows = new ArrayList<DataRow>();
    private final DataTable table;

    DataRowCollection(DataTable table) {
        this.table = table;
    }

    public void addRow(DataRow row) throws ConstraintViolationException, DataAccessException {
        DiffGramReader.insertRow(table, rows, row);
    }

    public DataRow getRow(int index) {
        return rows.get(index);
    }

    public int getCount() {
        return rows.size();
    }

    @Override
    public Iterator<DataRow> iterator() {
        return rows.iterator();
    }

    public void removeAt(int idx) {
        DiffGramReader.deleteRow(this.table, rows, idx);
    }
}
