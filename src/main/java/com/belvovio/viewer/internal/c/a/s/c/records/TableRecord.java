/*
 * Style container of type 0x2b08 with version 0xf, whose lookup table is the child of type 0x2b09.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class TableRecord extends StyleRecordBase {

    public TableRecord() {
        getHeader().setRecordType(0x2b08);
        getHeader().setRecordVersion((byte) 0xf);
    }

    public ColorSchemeEntry getLookupTable() {
        return (ColorSchemeEntry) findChildValue(0x2b09);
    }
}
