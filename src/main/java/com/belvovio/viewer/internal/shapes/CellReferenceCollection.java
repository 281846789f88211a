package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.spreadsheet.shapes.compat.system.collections.ListHelper;

/**
 * A collection of {@link CellReference2} items.
 */
public class CellReferenceCollection extends ItemList6 {
    CellReferenceCollection() {
    }

    /**
     * Appends at the end, so the new reference's index equals the previous size.
     */
    void addCellReference(CellReference2 cr) {
        ListHelper.add(items, cr);
    }

    /**
     * Returns the cell reference at the given index.
     *
     * @param id The cell reference index.
     * @return The cell reference object.
     */
    public CellReference2 getCellReference(int id) {
        // Throws ClassCastException if the item at id is not a CellReference2.
        return (CellReference2) items.get(id);
    }

    @Override
    public Object get(int index) {
        return this.getCellReference(index);
    }

}
