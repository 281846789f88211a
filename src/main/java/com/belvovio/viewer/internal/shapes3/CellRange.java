/*
 * Represents a rectangular block of cells taken from a CellRangeSource, with corners normalised so
 * the first row and column never exceed the last. The constructor orders the corners with min/max
 * and then fetches the cell list once from the source. Cell count, indexed access and iteration
 * read that stored list. getPointAt, getRow and getColumn turn 1-based offsets into absolute
 * coordinates and go back to the source, and getBounds builds a formula reference from the corner
 * cells.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.arrays2.MathUtils;

import java.util.Iterator;

class CellRange implements Shape6 {
    /**
     * Set once by initCells during construction and read by getCellCount, getPoint and
     * cellIterator.
     */
    private IList2<EntryItem> cells;

    private final CellRangeSource _grid;

    @Override
    public final CellRangeSource getGeometry() {
        return _grid;
    }

    private final int firstRow;

    /**
     * Returns the first (smallest) row index, not a width; getHeight likewise returns the first
     * column.
     */
    @Override
    public final int getWidth() {
        return firstRow;
    }

    private final int firstCol;

    @Override
    public final int getHeight() {
        return firstCol;
    }

    private final int lastRow;

    public final int getLastRow() {
        return lastRow;
    }

    private final int lastCol;

    public final int getLastCol() {
        return lastCol;
    }

    @Override
    public final boolean isSingleRow() {
        return getWidth() == getLastRow();
    }

    @Override
    public final boolean isSingleCol() {
        return getHeight() == getLastCol();
    }

    @Override
    public final int getRowCount() {
        // Counts rows inclusively: rows 3 to 5 give 5 - 3 + 1 = 3.
        return getLastRow() - getWidth() + 1;
    }

    @Override
    public final int getColumnCount() {
        return getLastCol() - getHeight() + 1;
    }

    @Override
    public final int getCellCount() {
        return cells.size();
    }

    @Override
    public final EntryItem getPoint(int index) {
        return cells.get_Item(index);
    }

    @Override
    public final EntryItem getPointAt(int row, int col) {
        // Offsets are 1-based: with the range starting at row 4, column 2, row 2 and col 1 map to
        // source cell (5, 2).
        return getGeometry().getPointAt(getWidth() + row - 1, getHeight() + col - 1);
    }

    public CellRange(CellRangeSource sheet, int row1, int column1, int row2, int column2) {
        _grid = sheet;
        // Corners may come in any order: (5, 7, 3, 2) yields rows 3 to 5 and columns 2 to 7.
        firstRow = MathUtils.minInt(row1, row2);
        firstCol = MathUtils.minInt(column1, column2);
        lastRow = MathUtils.maxInt(row1, row2);
        lastCol = MathUtils.maxInt(column1, column2);
        initCells();
    }

    @Override
    public final Shape6 getRow(int rowOffset) {
        // Builds a one-row range over the same columns; rowOffset 1 is the first row.
        int row = getWidth() + rowOffset - 1;
        return new CellRange(getGeometry(), row, getHeight(), row, getLastCol());
    }

    @Override
    public final Shape6 getColumn(int columnOffset) {
        int column = getHeight() + columnOffset - 1;
        return new CellRange(getGeometry(), getWidth(), column, getLastRow(), column);
    }

    @Override
    public final FormulaNode getBounds() {
        EntryItem first = getGeometry().getPointAt(getWidth(), getHeight());
        // A single-cell range yields just that cell's reference instead of a two-corner reference.
        if (getWidth() == getLastRow() && getHeight() == getLastCol()) {
            return first.getReference();
        }
        EntryItem last = getGeometry().getPointAt(getLastRow(), getLastCol());
        // The sheet name comes from the last corner's geometry.
        return new CellRange3(first.getReference(), last.getReference(), last.getGeometry().getName());
    }

    @Override
    public final EntryCollection<EntryItem> cellIterator() {
        return cells.iterate();
    }

    private void initCells() {
        if (cells != null) {
            return;
        }
        cells = getGeometry().getCellsInRange(getWidth(), getHeight(), getLastRow(), getLastCol());
    }

    @Override
    public ItemCollection getEnumerator() {
        return cellIterator();
    }

    @Override
    public Iterator iterator() {
        return cellIterator();
    }
}
