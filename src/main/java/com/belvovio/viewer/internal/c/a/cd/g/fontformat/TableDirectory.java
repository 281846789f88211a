/*
 * Parses a font table directory: a 12-byte header holding sfntVersion and four 16-bit counts, then
 * numTables 16-byte records of tag, checksum, offset and length, read in that order. Records
 * tagged DSIG are dropped and numTables is reset to the number kept, while searchRange,
 * entrySelector and rangeShift keep the values read.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.bundled.core.runtime.system.collections.ObjectStack;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TableDirectory {
    public int entrySelector;

    public int numTables;

    public int rangeShift;

    public int searchRange;

    public long sfntVersion;

    public TableEntry[] tables;

    public TableDirectory(byte[] data) {
        BigEndianReader reader = new BigEndianReader(data);
        this.sfntVersion = reader.readUInt32();
        this.numTables = reader.readUInt16();
        this.searchRange = reader.readUInt16();
        this.entrySelector = reader.readUInt16();
        this.rangeShift = reader.readUInt16();
        ObjectStack collection = new ObjectStack(this.numTables & 65535);
        for (int i = 0; i < (this.numTables & 65535); i++) {
            TableEntry entry = new TableEntry();
            entry.tag = TableTagHash.toTag(reader.readUInt32());
            entry.checksum = reader.readUInt32();
            entry.offset = reader.readUInt32();
            entry.length = reader.readUInt32();
            // Digital signature tables are skipped
            if (!Strings.areEqual(entry.tag, "DSIG")) {
                collection.addItem(entry);
            }
        }

        // With five records of which one is DSIG, numTables becomes 4 and tables has 4 entries.
        this.numTables = collection.size() & 65535;
        this.tables = TypeHelper.cast(collection.toArray(TypeHelper.typeOf(TableEntry.class)), TableEntry[].class);
    }
}
