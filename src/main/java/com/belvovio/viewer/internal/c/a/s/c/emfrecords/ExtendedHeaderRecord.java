/*
 * Abstract record base with no fields of its own, only constructors that pass through to the
 * header.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

public abstract class ExtendedHeaderRecord extends RecordHeader {
    public ExtendedHeaderRecord() {
    }

    protected ExtendedHeaderRecord(RecordHeader header) {
        super(header);
    }
}
