package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.ValueRecord;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Handler that wraps the record into a {@link ValueRecord}.
 */
public class TransformHandler extends RecordHandler {
    /**
     * Handles the record.
     *
     * @param record The record.
     * @param input  The input stream.
     */
    @Override
    public boolean handle(RecordBase[] record, OutputSink input) {
        record[0] = new ValueRecord(record[0]);
        return true;
    }
}
