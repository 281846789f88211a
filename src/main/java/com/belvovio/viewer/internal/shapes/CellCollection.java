/*
 * Keeps cell positions in the inherited items list and returns each new entry's index. A position
 * can be added from a row and column pair or from an address string. Entries are read back cast to
 * CellPosition, and appendCells copies another collection into this one by row and column.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.spreadsheet.shapes.support.runtime.collections.ListUtils;

/**
 * Cell list.
 */
public class CellCollection extends ItemList6 {

    /**
     * Add cell position.
     */
    @SuppressWarnings("unchecked")
    public int add(int row, int column) {

        // Each call builds a new position, so adding the same row and column twice stores two
        // separate entries. The result is the size minus one after the add, e.g. 2 once three
        // entries are held.
        CellPosition tr = new CellPosition();
        tr.setRow(row);
        tr.setColumn(column);
        ListUtils.add(this.items, tr);
        return items.size() - 1;
    }

    /**
     * Add cell position.
     */
    @SuppressWarnings("unchecked")
    public int add(String cellName) {

        // The string is handed to setAddress as it is, with no check here. So an empty or badly
        // formed address is stored like any other and still gets an index.
        CellPosition tr = new CellPosition();
        tr.setAddress(cellName);
        ListUtils.add(this.items, tr);
        return items.size() - 1;
    }

    /**
     * Get cell by index.
     */
    public CellPosition getCell(int number) {
        return (CellPosition) items.get(number);
    }

    @SuppressWarnings("unchecked")
    void appendCells(CellCollection cellCollection) {
        // Each source cell is copied through its row and column rather than its address, so every
        // copied entry is a new position object that is not shared with the source collection.
        for (CellPosition cell : (Iterable<CellPosition>) cellCollection) {
            this.add(cell.getRow(), cell.getColumn());
        }
    }

    /**
     * The untyped getter goes through getCell, so it applies the same cast; an entry that is not a
     * CellPosition makes both throw ClassCastException.
     */
    @Override
    public Object get(int number) {
        return getCell(number);
    }

}
