/*
 * Abstract base that hands the record given to its constructor on to RecordBase.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

public abstract class AbstractRecord extends RecordBase {
    protected AbstractRecord(RecordBase record) {
        super(record);
    }
}
