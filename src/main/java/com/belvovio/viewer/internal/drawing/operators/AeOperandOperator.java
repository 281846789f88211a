/*
 * Converts records[0] into an IntValueRecordAe whose value is one int read through a reader over
 * the sink, and always returns true.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records.IntValueRecordAe;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class AeOperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] records, OutputSink output) {
        IntValueRecordAe intValueRecordAe = new IntValueRecordAe(records[0]);
        // A new reader is created for this single read and is not kept afterwards.
        intValueRecordAe.setValue(new InputStreamReader2(output).readInt());
        records[0] = intValueRecordAe;
        return true;
    }
}
