package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

/**
 * Represents Cell Collection.
 */
public final class CellCollection implements Iterable<TableCell> {

    private GenericList<TableCell> cells = new GenericList<TableCell>();

    /**
     * Appends a new default cell and returns it for further setup.
     */
    public TableCell createCell() {
        TableCell cell = new TableCell();
        cells.addItem(cell);
        return cell;
    }

    /**
     * The cell gets a single paragraph with the given text, and the style is merged into that
     * paragraph's state.
     */
    public TableCell createTextCell(String text, TextStyle style) {
        TableCell cell = new TableCell();
        Paragraph p1 = new Paragraph(text);
        p1.getState().mergeFrom(style);
        cell.getParagraphs().add(p1);
        cells.addItem(cell);
        return cell;
    }

    public void addCell(TableCell cell) {
        cells.addItem(cell);
    }

    public void removeRange(int index, int count) {
        cells.removeRange(index, count);
    }

    /**
     * Inserts before the given index; later cells shift up by one.
     */
    public void insertCell(int index, TableCell cell) {
        cells.insertItem(index, cell);
    }

    /**
     * Returns an iterator over a set of elements for CellCollections.
     *
     * @return an iterator over a set of elements.
     */
    @Override
    public Iterator<TableCell> iterator() {
        return cells.iterator();
    }

    /**
     * Returns the number of cells in the row.
     */
    public int getCount() {
        return cells.size();
    }

    public TableCell getCell(int index) {
        return cells.get_Item(index);
    }
}
