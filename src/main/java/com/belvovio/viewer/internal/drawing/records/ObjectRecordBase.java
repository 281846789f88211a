package com.belvovio.viewer.internal.drawing.records;

/**
 * Adds no state. The header is passed straight to RecordBase.
 */
public abstract class ObjectRecordBase extends RecordBase {
    protected ObjectRecordBase(RecordBase header) {
        super(header);
    }
}
