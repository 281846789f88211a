/*
 * IntValueRecord built from the given Color2 and then retagged with record type 0xFF9.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class SpgrContainerRecord extends IntValueRecord {

    public SpgrContainerRecord(Color2 writer) {
        super(writer);
        this.getHeader().setRecordType(0xFF9);
    }
}
