/*
 * Wraps records[0] in a ByteArrayRecord, loads as many raw bytes as its length reports, and puts
 * the record back in records[0].
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records.ByteArrayRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class OOperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] recordBases, OutputSink output) {
        ByteArrayRecord byteArrayRecord = new ByteArrayRecord(recordBases[0]);
        // Math.max clamps a negative length to zero, so a length of -4 reads no bytes while a
        // length of 16 reads 16.
        byteArrayRecord.setData(new InputStreamReader2(output).readBytes(Math.max(0, byteArrayRecord.getLength())));
        recordBases[0] = byteArrayRecord;
        return true;
    }
}
