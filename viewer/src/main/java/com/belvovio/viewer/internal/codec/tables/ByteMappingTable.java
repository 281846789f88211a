/*
 * Two 256-entry arrays indexed by byte code, filled by MappingTableReader with glyph indexes and
 * symbols; slots left unset stay 0.
 */
package com.belvovio.viewer.internal.codec.tables;

public class ByteMappingTable {
    public int[] indexes;
    public int[] values;

    public ByteMappingTable() {
        this.indexes = new int[256];
        this.values = new int[256];
    }
}
