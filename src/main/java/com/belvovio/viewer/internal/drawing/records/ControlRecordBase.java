/*
 * Abstract base that only forwards the header to RecordBase and adds no members.
 */
package com.belvovio.viewer.internal.drawing.records;

public abstract class ControlRecordBase extends RecordBase {
    protected ControlRecordBase(RecordBase header) {
        super(header);
    }
}
