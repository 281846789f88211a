/*
 * Abstract base over RecordHeader with no state of its own, offering a default constructor and one
 * that forwards a base header.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

/**
 * Base record implementation.
 */
public abstract class AbstractRecord extends RecordHeader {
    public AbstractRecord() {
    }

    protected AbstractRecord(RecordHeader baseHeader) {
        super(baseHeader);
    }
}
