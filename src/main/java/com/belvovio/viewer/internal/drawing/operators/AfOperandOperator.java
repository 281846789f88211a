/*
 * Replaces records[0] with a ShortValueRecordAf built from it, reads nothing from the sink, and
 * always returns true.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.ShortValueRecordAf;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class AfOperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] r, OutputSink output) {
        // Within this handler, the new record gets nothing but its constructor argument.
        r[0] = new ShortValueRecordAf(r[0]);
        return true;
    }
}
