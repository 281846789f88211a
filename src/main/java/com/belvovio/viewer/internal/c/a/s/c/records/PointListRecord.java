/*
 * Reads and writes a record made of a 16-bit count followed by that many LicenseType items, which
 * are kept in an ItemList.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.lib.engine.presentation.format.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class PointListRecord extends RecordList {

    private int count;
    private final ItemList<LicenseType> items;

    public final ItemList<LicenseType> getItems() {
        return this.items;
    }

    public PointListRecord() {
        // Only readBody replaces this starting value; writeBody and getDataSize work from the list
        // size instead.
        this.count = 65535;
        this.items = new ItemList<>();
        getHeader().setRecordType(4013);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.count = reader.readUInt16();
        // Clearing first makes a repeated readBody replace the items rather than add to them.
        getItems().clear();
        for (int i = 0; i < (this.count & '\uffff'); i++) {
            LicenseType item = new LicenseType();
            item.readBody(reader);
            this.items.addItem(item);
        }
    }

    @Override
    public void writeBody(RecordWriter writer) {
        int pos = this.items.size();
        // The cast keeps only the low 16 bits, so a list of 65536 items would be written with a
        // count of 0.
        writer.writeInt16((short) pos);
        for (int i = 0; i < pos; i++) {
            this.items.get_Item(i).writeBody(writer);
        }
    }

    @Override
    public int getDataSize() {
        // Starts at 2 for the count field, then adds each item's getSize.
        int i = 2;
        for (int i2 = 0; i2 < this.items.size(); i2++) {
            i += this.items.get_Item(i2).getSize();
        }
        return i;
    }
}
