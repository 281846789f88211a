/*
 * Replaces records[0] with an IntValueRecordL holding one int read from the sink, and reports
 * success by returning true.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records.IntValueRecordL;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class LOperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] r, OutputSink output) {
        IntValueRecordL intValueRecordL = new IntValueRecordL(r[0]);
        // The int is read with InputStreamReader2.readInt directly, unlike the M handler, which
        // goes through PrimitiveReader.
        intValueRecordL.setValue(new InputStreamReader2(output).readInt());
        r[0] = intValueRecordL;
        return true;
    }
}
