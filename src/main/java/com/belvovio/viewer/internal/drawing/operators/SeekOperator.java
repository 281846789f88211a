/*
 * Handles a record by calling seek on the sink with the record's length and 1. records[0] is left
 * unchanged, and the method always returns true.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

public final class SeekOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] records, OutputSink output) {
        // No typed record is created and nothing is read here.
        output.seek(records[0].getLength(), 1);
        return true;
    }
}
