/*
 * Walks every row of the table, uses the id in one named column to find an existing cell in the
 * context, and passes the row to the inherited writeEntries for that cell's name table. Rows that
 * are empty, lack the column or name no known cell are skipped, and the iterator is disposed at
 * the end when it is closeable.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;

import java.util.Iterator;

class ColumnDataLoader extends NameTableWriter {
    ColumnDataLoader(Context context, CsvTable table) {
        super(context, table);
    }

    @Override
    protected int computeValueSize(String value) {
        // Any inherited code that asks for a value's size gets the id from the shared
        // ProductCodeLookup instance for that value.
        return ProductCodeLookup.getInstance().lookupId(value);
    }

    @Override
    void load() {
        Iterator<VersionedList<String>> rowIterator = getTable().getRows().getEnumerator();
        try {
            while (rowIterator.hasNext()) {
                VersionedList<String> row = rowIterator.next();
                if (row.size() <= 0) {
                    continue;
                }
                // The column index is looked up again on every row, and a result of -1 or lower
                // skips the row.
                int columnId = getTable().indexOfColumn(StringDecoder.decode(new byte[]{}));
                if (columnId <= -1) {
                    continue;
                }
                Cell4 cell = getContext().getCells().getById(CueParser.parseIntSafe(row.getAt(columnId)));
                if (cell != null) {
                    writeEntries(cell.getNameTable(), row);
                }
            }
        } finally {
            // Runs even when a row throws part-way through.
            if (TypeHelper.isSpecialIterator(rowIterator, CloseableIterator.class)) {
                ((CloseableIterator) rowIterator).dispose();
            }
        }
    }

}
