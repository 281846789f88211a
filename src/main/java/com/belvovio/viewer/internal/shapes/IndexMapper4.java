/*
 * Finds a column's style index. A column with its own entry returns that entry's style, or -1 when
 * the entry has none. A column without an entry falls back to the collection's own lookup.
 */
package com.belvovio.viewer.internal.shapes;

class IndexMapper4 implements IndexMapper {
    private ColumnCollection cells;

    IndexMapper4(CellGrid grid) {
        this.cells = grid.getColumns();
    }

    @Override
    public int getStyleIndex(int column) {
        int entryIndex = this.cells.findIndex(column);
        if (entryIndex > -1) {
            ColumnInfo entry = this.cells.getEntry(entryIndex);
            if (entry.hasStyle()) {
                return entry.getStyleIndex();
            } else {
                return -1;
            }
        } else {
            return this.cells.getStyleIndex(column);
        }
    }
}
