/*
 * Holds RecordHeader6 headers, and get casts each element, so storing anything else makes get
 * throw ClassCastException. readEntry builds a header from a block, passing the block type as the
 * length and marking it compressed when that type is 4.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class EntryList extends ArrayList {
    static RecordHeader6 readEntry(EncryptedBlock block) throws Exception {
        RecordHeader6 header = new RecordHeader6();
        header.setLength(block.getType());
        header.setData(block.getData());
        header.compressed = block.getType() == 4;
        return header;
    }

    public RecordHeader6 getEntry(int index) {
        return (RecordHeader6) super.get(index);
    }

    @Override
    public Object get(int index) {
        return getEntry(index);
    }
}
