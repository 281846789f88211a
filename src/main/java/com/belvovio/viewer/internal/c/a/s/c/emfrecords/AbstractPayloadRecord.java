/*
 * Abstract base with no state of its own over RecordHeader; the protected constructor passes a
 * base header up.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

public abstract class AbstractPayloadRecord extends RecordHeader {
    public AbstractPayloadRecord() {
    }

    protected AbstractPayloadRecord(RecordHeader baseHeader) {
        super(baseHeader);
    }
}
