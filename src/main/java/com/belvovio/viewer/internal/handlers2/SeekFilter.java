/*
 * Record handler that skips a record by moving the stream forward by the record's index, leaving
 * the record in slot zero unchanged.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public final class SeekFilter
        extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        RecordBase currentRecord = record[0];

        // Skip the record's payload relative to the current position
        stream.seek(currentRecord.getIndex(), 1);

        return true;
    }
}
