/*
 * Adds a new Placement to an existing cell for each non-empty row whose id column names a known
 * cell, and fills that placement from the row through the inherited applyColumns. The id column is
 * found once, before the loop. Several rows that name the same cell each add their own placement.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;

import java.util.Iterator;

class ExtraDataLoader extends ColumnMappingBase {
    ExtraDataLoader(Context context, CsvTable table) {
        super(context, table);
    }

    @Override
    void load() {
        int cellIdColumnIndex = getTable().indexOfColumn(StringDecoder.decode(new byte[]{}));
        // With no such column the method returns before an iterator is opened, so there is nothing
        // to dispose.
        if (cellIdColumnIndex == -1) {
            return;
        }

        Iterator<VersionedList<String>> rowIterator = getTable().getRows().getEnumerator();
        try {
            while (rowIterator.hasNext()) {
                VersionedList<String> row = rowIterator.next();
                if (row.size() <= 0) {
                    continue;
                }

                Cell4 cell = getContext().getCells().getById(CueParser.parseIntSafe(row.getAt(cellIdColumnIndex)));
                if (cell != null) {
                    Placement placement = new Placement();
                    applyColumns(placement, row);
                    cell.getPlacements().add(placement);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(rowIterator, CloseableIterator.class)) {
                ((CloseableIterator) rowIterator).dispose();
            }
        }
    }
}
