package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.StrokeRecord2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Handler that wraps the record into a {@link StrokeRecord2} and reads its stroke width.
 */
public class TextureHandler extends RecordHandler {
    /**
     * Handles the record.
     *
     * @param record The record.
     * @param input  The input stream.
     */
    @Override
    public boolean handle(RecordBase[] record, OutputSink input) {
        StrokeRecord2 strokeRecord = new StrokeRecord2(record[0]);

        InputStreamReader2 reader = new InputStreamReader2(input);
        if (strokeRecord.getLength() > 0) {
            strokeRecord.setStrokeWidth(reader.readFloat());
        }

        record[0] = strokeRecord;

        return true;
    }
}
