/*
 * Abstract description of a record with a fixed type and a flag telling whether it has a payload.
 * Subclasses write themselves to a RecordWriter and report their size. The package-private
 * constructor limits subclasses to this package.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public abstract class FixedSizeRecord {
    private final int recordType;
    private final boolean hasPayload;

    FixedSizeRecord(int recordType, boolean hasPayload) {
        this.recordType = recordType;
        this.hasPayload = hasPayload;
    }

    abstract void write(RecordWriter writer);

    abstract int getSize();

    public int getRecordType() {
        return this.recordType;
    }

    boolean hasPayload() {
        return this.hasPayload;
    }
}
