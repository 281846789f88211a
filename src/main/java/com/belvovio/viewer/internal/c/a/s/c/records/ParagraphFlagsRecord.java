/*
 * An AtomBase record bound to a RecordSet, stamped with record type 4056.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ParagraphFlagsRecord extends AtomBase {
    public ParagraphFlagsRecord(RecordSet source) {
        super(source);
        getHeader().setRecordType(4056);
    }
}
