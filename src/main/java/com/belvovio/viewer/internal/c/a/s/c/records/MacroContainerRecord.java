/*
 * Container with a fixed record type and version whose getMacro finds the child of type 11013 and
 * casts it to MacroData.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class MacroContainerRecord extends StyleRecordBase {
    public MacroContainerRecord() {
        getHeader().setRecordType(11012);
        getHeader().setVersion((byte) 0x0F);
    }

    public final MacroData getMacro() {
        return (MacroData) findChildValue(11013);
    }
}
