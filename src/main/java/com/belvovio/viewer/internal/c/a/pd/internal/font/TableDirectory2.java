/*
 * Reads an sfnt table directory from the start of a byte array: a 4-byte version and four unsigned
 * shorts, then one 16-byte record per table holding the tag, checksum, offset and length. DSIG
 * records are dropped, and tableCount is rewritten to the number kept.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class TableDirectory2
{
    /**
     * 4 bytes of version plus four 2-byte fields.
     */
    public static final int HEADER_SIZE = 12;
    public long sfntVersion;
    public int tableCount;
    public int searchRange;
    public int entrySelector;
    public int rangeShift;
    public TableRecord[] tables;

    public TableDirectory2(byte[] data) {
        DebugLog.assertTrue(data != null, "Data can not be null");

        ByteReader reader = new ByteReader(data);

        this.sfntVersion = reader.readUInt();
        this.tableCount = reader.readUShort();
        this.searchRange = reader.readUShort();
        this.entrySelector = reader.readUShort();
        this.rangeShift = reader.readUShort();
        // Capacity is taken from the count read from the header, before any DSIG records are
        // dropped.
        GenericList tableList = new GenericList(this.tableCount & 0xFFFF);
        for (int i = 0; i < (this.tableCount & 0xFFFF); i++) {
            TableRecord table = new TableRecord();
            table.tag = TableTag.fromValue(reader.readUInt());
            table.checksum = reader.readUInt();
            table.offset = reader.readUInt();
            table.length = reader.readUInt();
            // Dropping DSIG records leaves them out of tables. With 5 records, one of them DSIG,
            // tables holds 4.
            if (!StringHelper.equals(table.tag, "DSIG"))
                tableList.addItem(table);
        }
        // searchRange, entrySelector and rangeShift keep the values read, so they may no longer
        // match the reduced count.
        this.tableCount = tableList.size();
        this.tables = (TableRecord[]) tableList.toArray(new TableRecord[0]);
    }
}
