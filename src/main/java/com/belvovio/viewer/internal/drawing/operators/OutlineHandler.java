package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.drawing.records.PairIntRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Handler that wraps the record into a {@link PairIntRecord} and reads its two values.
 */
public class OutlineHandler extends RecordHandler {
    /**
     * Handles the record.
     *
     * @param record The record.
     * @param input  The input stream.
     */
    @Override
    public boolean handle(RecordBase[] record, OutputSink input) {
        PairIntRecord pairintRecord = new PairIntRecord(record[0]);
        InputStreamReader2 reader = new InputStreamReader2(input);
        pairintRecord.setFirst(reader.readInt());
        pairintRecord.setSecond(reader.readInt());
        record[0] = pairintRecord;
        return true;
    }
}
