package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

/**
 * Represents collection of TableRow objects
 */
public final class TableRows implements Iterable<TableRow> {

    private GenericList<TableRow> rows = new GenericList<TableRow>();

    /**
     * Adds new table row and returns TableRow instance
     */
    public TableRow addRow() {
        TableRow row = new TableRow();
        rows.addItem(row);

        return row;
    }

    /**
     * Appends new table row
     */
    public void appendRow(TableRow item) {
        rows.addItem(item);
    }

    /**
     * Gets Index of the TableRow instance or -1 if failed
     */
    public int indexOfRow(TableRow item) {
        return rows.indexOf(item);
    }

    /**
     * Removes TableRow instance using its index
     */
    public void removeAt(int index) {
        rows.removeAt(index);
    }

    public void removeRange(int index, int count) {
        rows.removeRange(index, count);
    }

    @Override
    public Iterator<TableRow> iterator() {
        return rows.iterator();
    }

    /**
     * Sums each row's measured height. Every row is measured from the same cursorY and startX, and
     * later rows see minimum heights raised by spanning cells in earlier ones.
     */
    final double layoutRows(Table table, Page2 page, double cursorY, double startX) {
        double height = 0;
        for (int i = 0; i < getCount(); i++) {
            height = height + getRow(i).measureHeight(table, page, cursorY, startX);
        }
        return height;
    }

    public int getCount() {
        return rows.size();
    }

    public TableRow getRow(int index) {
        return rows.get_Item(index);
    }

    public void setRow(int index, TableRow value) {
        rows.set_Item(index, value);
    }
}
