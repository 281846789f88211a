package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.drawing.records.MaskedShortRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Handler that wraps the record into a {@link MaskedShortRecord}.
 */
public class GlowHandler extends RecordHandler {
    /**
     * Handles the record.
     *
     * @param record The record.
     * @param input  The input stream.
     */
    @Override
    public boolean handle(RecordBase[] record, OutputSink input) {
        MaskedShortRecord maskedShortRecord = new MaskedShortRecord(record[0]);
        InputStreamReader2 reader = new InputStreamReader2(input);

        record[0] = maskedShortRecord;

        return true;
    }
}
