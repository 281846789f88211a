/*
 * Replaces records[0] with a LimitedIntRecord whose value is one int read through a reader over
 * the sink, and always returns true.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records.LimitedIntRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class ZOperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] r, OutputSink output) {
        LimitedIntRecord limitedIntRecord = new LimitedIntRecord(r[0]);
        // The int is passed to setValue unchanged by this handler.
        limitedIntRecord.setValue(new InputStreamReader2(output).readInt());
        r[0] = limitedIntRecord;
        return true;
    }
}
