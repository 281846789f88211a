/*
 * Reads a list of tagged subtables. read seeks to this table's offset, then reads a count and that
 * many records, each a four-character tag and a 16-bit relative offset. It then loads each record
 * as a MailMessageConverter at the table offset plus the relative offset. Entries keep file order
 * and are fetched by position with getEntry.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class FeatureRecordTable extends TableBase2 {
    private ItemList<MailMessageConverter> entries;

    public FeatureRecordTable(long offset) {
        super(offset);

        entries = new ItemList<MailMessageConverter>();
    }

    public final MailMessageConverter getEntry(int index) {
        return entries.get_Item(index);
    }

    @Override
    public void read(FontStreamReader reader) {
        reader.seek(offset & 0xffffffffL);

        int count = reader.readUnsignedShort();
        // All records are read before any subtable is loaded, because loading a subtable may move
        // the reader away from the record list.
        ItemList<RecordEntry> records = new ItemList<RecordEntry>(count & 0xffff);
        for (int i = 0; i < (count & 0xffff); i++) {
            RecordEntry record = new RecordEntry();
            record.tag = reader.readString(4);
            record.offset = reader.readUnsignedShort();
            records.addItem(record);
        }


        entries.setCapacity(count & 0xffff);
        for (int i = 0; i < (count & 0xffff); i++) {
            // Example: a table at offset 200 with a record offset of 36 loads its subtable at 236.
            entries.addItem(
                    TableBase2.readTable(
                            new MailMessageConverter((offset & 0xffffffffL) +
                                    (records.get_Item(i).offset & 0xffff) & 0xffffffffL,
                                    records.get_Item(i).tag),
                            reader));
        }
    }

    private static class RecordEntry {
        public String tag = StringUtil.Empty;
        public int offset = 0;
    }

}
