/*
 * Reads a 12-byte table directory header and the table records that follow it from a byte array.
 * Records tagged DSIG are dropped, and tableCount and tables then describe only the kept records.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class OpenTypeHeader {
    public long version;
    public int tableCount;
    public int searchRange;
    public int entrySelector;
    public int rangeShift;
    public TableRecord[] tables;

    public static final int HEADER_SIZE = 12;

    public OpenTypeHeader(byte[] data) {
        Debug2.assertTrue(data != null, "Data can not be null");
        ByteReader reader = new ByteReader(data);

        version = reader.readUInt32();
        tableCount = reader.readUInt16();
        searchRange = reader.readUInt16();
        entrySelector = reader.readUInt16();
        rangeShift = reader.readUInt16();
        // Masking keeps the count in 0..65535, whatever readUInt16 returns.
        ObjectList<TableRecord> list = new ObjectList<TableRecord>((tableCount & 0xffff));
        for (int i = 0; i < (tableCount & 0xffff); i++) {
            TableRecord record = new TableRecord();
            // Each record takes four 32-bit reads, in order: tag, checksum, offset and length.
            record.tag = TableTag.fromUInt32(reader.readUInt32());
            record.checksum = reader.readUInt32();
            record.offset = reader.readUInt32();
            record.length = reader.readUInt32();
            if (!StringHelper.areEqual(record.tag, "DSIG"))
                list.addItem(record);
        }
        // With 5 records of which one is DSIG, tableCount becomes 4 and no longer equals the count
        // read from the header.
        tableCount = list.size();
        tables = list.toArray(new TableRecord[0]);
    }
}
