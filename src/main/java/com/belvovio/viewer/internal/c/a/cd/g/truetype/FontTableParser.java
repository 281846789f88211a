/*
 * Reads a table through a TableDataReader: four one-byte header fields, then an index whose data
 * is turned into a LookupTable. hasKerning reports whether that lookup has an entry under one
 * fixed key.
 */
package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import com.belvovio.viewer.internal.fonts.BinaryReader;

public class FontTableParser extends FontTableBase {
    private final TableDataReader dataReader;
    private final IndexTableReader indexTable;
    private final LookupTable lookupTable;

    public FontTableParser(BinaryReader reader) {
        this.dataReader = new TableDataReader(reader);
        // readTables must run first because it consumes the header bytes that precede the index.
        this.readTables();

        dataReader.createIndexReader();
        this.indexTable = dataReader.createIndexReader();
        this.lookupTable = new LookupTable(new Countable(indexTable.getData()).getEntries());
    }

    public final boolean hasKerning() {
        return lookupTable.getKerningPairs() != null;
    }

    private void readTables() {
        short majorVersion = dataReader.readByte();
        short minorVersion = dataReader.readByte();
        short patchVersion = dataReader.readByte();

        short version = dataReader.readFormatByte();
    }
}
