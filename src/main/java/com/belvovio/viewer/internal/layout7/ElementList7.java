/*
 * Keeps BlipRecords in the order they are added and hands out 1-based positions for them. indexOf
 * adds a record and returns the list size, getNode reads by that position, and applyToElements
 * writes every record.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class ElementList7 implements IndexMapper {
    private ArrayList<BlipRecord> items = new ArrayList();

    ElementList7() {
    }

    // The index is 1-based; an index past the end returns the last element.
    @Override
    public final BlipRecord getNode(int index) {
        // An empty list gives null for any index.
        if (this.items.size() == 0) {
            return null;
        } else {
            ArrayList list = this.items;
            // Clamping means an index of 5 on a three-item list returns the third record. Indexes
            // below 1 are not adjusted.
            if (index > list.size()) {
                index = this.items.size();
            }

            return (BlipRecord)list.get(index - 1);
        }
    }

    @Override
    public final int indexOf(BlipRecord record) {
        // The returned position is the list size after the add. With two records already stored,
        // the next call returns 3.
        ListUtil.add(this.items, record);
        return this.items.size();
    }

    final void applyToElements(ByteWriterWrapper writer, int offset) throws Exception {
        Iterator iterator = this.items.iterator();

        while(iterator.hasNext()) {
            BlipRecord record;
            (record = (BlipRecord)iterator.next()).fileOffset = offset;
            record.write(writer);
        }

    }
}
