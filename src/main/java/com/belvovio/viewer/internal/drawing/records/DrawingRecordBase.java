/*
 * Abstract base that only forwards the header to RecordBase and adds no members.
 */
package com.belvovio.viewer.internal.drawing.records;

public abstract class DrawingRecordBase extends RecordBase {
    protected DrawingRecordBase(RecordBase header) {
        super(header);
    }
}
