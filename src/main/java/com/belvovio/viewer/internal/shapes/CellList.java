/*
 * Keeps table cells in the inherited item list, returns them cast to TableCell, and can replace
 * its contents with deep copies of another list's cells.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.core.shapes.util.lang.collections.ListUtils;

public class CellList extends ItemList6 {
    Color3 factory;

    CellList(Color3 factory) {
        this.factory = factory;
    }

    public TableCell getCell(int index) {
        return (TableCell) items.get(index);
    }

    void addCell(TableCell cell) {
        ListUtils.add(items, cell);
    }

    void copyFrom(CellList obj, CopyContext copyContext) {
        // Existing cells are dropped first, so after copying the count equals the source's count
        // rather than the sum of both.
        items.clear();
        int i = obj.getCount();
        for (int j = 0; j < i; j++) {
            TableCell cell = new TableCell(factory.getWorksheet());
            cell.copyFrom(obj.getCell(j), copyContext);
            ListUtils.add(items, cell);
        }
    }

    @Override
    public Object get(int index) {
        return getCell(index);
    }
}
