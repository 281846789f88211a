/*
 * Applies the rows of a CSV table to existing layout nodes. It finds one key column by name and
 * parses each non-empty row's cell in that column as an integer id. It then looks up the node with
 * that id and passes the node and the row to writeEntries. Rows whose id matches no node are
 * skipped.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

class RowLookupTask extends NameTableWriter {

    RowLookupTask(Context context, CsvTable table) {
        super(context, table);
    }

    @Override
    protected int computeValueSize(String value) {
        // The size reported for a value is its id in the shared KeywordCodeTable instance, not its
        // length.
        return KeywordCodeTable.getInstance().getId(value);
    }

    @Override
    void load() {
        int indexOfColumn = this.getTable().indexOfColumn(StringDecoder.decode(new byte[]{}));
        // Without the key column no row can be matched, so nothing is loaded.
        if (indexOfColumn == -1) {
            return;
        }
        Iterator rows = this.getTable().getRows().getEnumerator();
        try {
            while(rows.hasNext()) {
                VersionedList row = (VersionedList) rows.next();
                if (row.size() <= 0) {
                    continue;
                }
                LayoutNode node = this.getContext().getLayout().getChildren6().findNode(
                        CueParser.parseIntSafe((String)row.getAt(indexOfColumn)));
                if (node != null) {
                    this.writeEntries(node.getNode(), row);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(rows, CloseableIterator.class)) {
                ((CloseableIterator) rows).close();
            }
        }
    }
}
