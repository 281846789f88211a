/*
 * Reads the same count, offset list, coverage table and per-offset subtables as IndexedRecord, but
 * starts at the table offset itself with an unconditional seek and builds IntegerListTable
 * entries.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class ListRecord extends TableBase2 {

    private CoverageTable header;

    private ItemList<IntegerListTable> entries = new ItemList<IntegerListTable>();

    public ListRecord(long offset, long length) {
        super(offset, length);
    }


    @Override
    public void read(FontStreamReader reader) {
        reader.seek(offset & 0xFFFFFFFFL);
        int caBulkCount = reader.readUnsignedShort() & 0xFFFF;

        ItemList<Integer> caList = readIntList(reader);

        header = readTable(new CoverageTable(offset & 0xFFFFFFFFL, caBulkCount), reader);

        for (int j = 0; j < caList.size(); j++) {
            // Each list value is masked to 16 bits and taken relative to the record's offset.
            entries.addItem(readTable(new IntegerListTable(offset & 0xFFFFFFFFL, caList.get_Item(j) & 0xFFFF), reader));
        }
    }

}
