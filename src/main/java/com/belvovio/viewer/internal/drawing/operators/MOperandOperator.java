/*
 * Replaces records[0] with an IntValueRecordM whose value comes from PrimitiveReader.readInt over
 * a reader on the sink, then returns true.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.format.readers.PrimitiveReader;
import com.belvovio.viewer.internal.drawing.records.IntValueRecordM;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class MOperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] recordBases, OutputSink output) {
        IntValueRecordM intValueRecordM = new IntValueRecordM(recordBases[0]);
        // The int goes through PrimitiveReader.readInt, which takes the reader as its argument,
        // rather than through the reader's own readInt as in the L and Ae handlers.
        intValueRecordM.setValue(PrimitiveReader.readInt(new InputStreamReader2(output)));
        recordBases[0] = intValueRecordM;
        return true;
    }
}
