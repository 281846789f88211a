/*
 * Parses a table directory from a byte array: the header fields, then numTables records of tag,
 * offset, length and checksum, read in that order. Records tagged DSIG are dropped and numTables
 * is reset to the number kept, while searchRange, entrySelector and rangeShift keep the values
 * that were read.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class TableDirectory {
    public long version;
    public int numTables;
    public int searchRange;
    public int entrySelector;
    public int rangeShift;
    public TableDirectoryEntry[] tables;

    public TableDirectory(byte[] data) {

        BinaryReader reader = new BinaryReader(data);

        version = reader.readUInt32();
        numTables = reader.readUInt16();
        searchRange = reader.readUInt16();
        entrySelector = reader.readUInt16();
        rangeShift = reader.readUInt16();

        ItemList<TableDirectoryEntry> tables = new ItemList<TableDirectoryEntry>(numTables & 0xffff);

        for (int i = 0; i < (numTables & 0xffff); i++) {
            TableDirectoryEntry table = new TableDirectoryEntry();
            table.tag = TagCodec.toTag(reader.readUInt32());
            table.offset = reader.readUInt32();
            table.length = reader.readUInt32();
            table.checksum = reader.readUInt32();
            if (!("DSIG".equals(table.tag))) {
                tables.addItem(table);
            }
        }

        // Example: 12 records, one of them DSIG, leave 11 entries and numTables 11.
        numTables = tables.size() & 0xffff;
        this.tables = tables.toArray(new TableDirectoryEntry[0]);
    }

}
