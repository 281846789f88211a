/*
 * Keeps row entries for a worksheet and a source in the inherited item list. addNewRow appends an
 * empty entry and returns its index, while copyFrom appends copies of another list's rows without
 * clearing the existing ones.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.core.shapes.util.lang.collections.ListUtils;

public class RowList extends ItemList6 {
    Worksheet2 document;
    Color3 source;

    RowList(Color3 source, Worksheet2 document) {
        this.source = source;
        this.document = document;
    }

    int addNewRow() {
        RowEntry item = new RowEntry(this, false);
        ListUtils.add(items, item);
        return getCount() - 1;
    }

    public RowEntry getRow(int i) {
        return (RowEntry) items.get(i);
    }

    void copyFrom(RowList list) {
        for (int j = 0; j < list.getCount(); j++) {
            RowEntry rowEntry = new RowEntry(this, false);
            rowEntry.copyFrom(list.getRow(j));
            ListUtils.add(items, rowEntry);
        }
    }

    @Override
    public Object get(int index) {
        return getRow(index);
    }

}
