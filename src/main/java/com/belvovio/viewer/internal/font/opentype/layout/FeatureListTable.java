/*
 * Reads a count and then that many records, each a 4-character tag and a 16-bit offset, and loads
 * one FeatureTable2 per record into subtables. All records are collected first. Each table is then
 * loaded at this table's offset plus its record offset.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class FeatureListTable extends OpenTypeTable {

    private static class TagEntry {
        public String tag;
        public int offset;

        public TagEntry() {
            // read overwrites both defaults as soon as each entry is created, before the entry is
            // used.
            tag = Strings.EMPTY;
            offset = 0;
        }
    }

    private ItemList<FeatureTable2> subtables;
    FeatureListTable(long offset) {
        super(offset);
        subtables = new ItemList<FeatureTable2>();
    }

    @Override
    void read(BinaryReader r) {
        r.setPosition(offset & 0xffffffffL);
        int count = r.readUnsignedShort();
        ItemList<TagEntry> index = new ItemList<TagEntry>(count & 0xffff);

        for (int i = 0; i < (count & 0xffff); i++) {
            TagEntry item = new TagEntry();
            item.tag = r.readString(4);
            item.offset = r.readUnsignedShort();
            index.addItem(item);
        }

        subtables.setCapacity(count & 0xffff);

        // The loads start only after every record is read, because FeatureTable2.read repositions
        // the reader. With offset 0x200 and a record offset of 0x1A, the table loads at 0x21A.
        for (int i = 0; i < (count & 0xffff); i++) {
            FeatureTable2 ftbl = new FeatureTable2((offset & 0xffffffffL) + (index.get_Item(i).offset & 0xffff) & 0xffffffffL, index.get_Item(i).tag);
            subtables.addItem(OpenTypeTable.readTable(ftbl, r));
        }
    }
}
