/*
 * Reads three single bytes and an offset size, skips one index, keeps the next as tableDirectory,
 * and builds a LineSpacingCache from the entries of a CmapTable made from that index's data.
 */
package com.belvovio.viewer.internal.font.names;

import com.belvovio.viewer.internal.c.a.a.c.text2.BinaryReader;

public class FontNameLoader extends FontTable {
    private TableReader tableReader;
    private final CffIndex tableDirectory;
    private final LineSpacingCache charMap;

    public FontNameLoader(BinaryReader reader) {
        this.tableReader = new TableReader(reader);
        this.loadTables();

        // The result is dropped, so this read only advances the reader and the kept index is
        // always the second one.
        this.tableReader.readIndex();
        this.tableDirectory = this.tableReader.readIndex();

        CmapTable cmap = new CmapTable(this.tableDirectory.getData());
        this.charMap = new LineSpacingCache(cmap.getEntries());
    }

    public final boolean hasCharMap() {
        return this.charMap.getLineSpacings() != null;
    }

    private void loadTables() {
        this.tableReader.readUint8();
        this.tableReader.readUint8();
        this.tableReader.readUint8();
        this.tableReader.readOffsetSize();
    }
}
