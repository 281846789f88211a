package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.drawing.records.PathRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.format.readers.RectReader2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Handler that wraps the record into a {@link PathRecord} and reads its path.
 */
public class ColorMapHandler extends RecordHandler {
    /**
     * Handles the record.
     *
     * @param record The record.
     * @param input  The input stream.
     */
    @Override
    public boolean handle(RecordBase[] record, OutputSink input) {
        PathRecord pathRecord = new PathRecord(record[0]);
        pathRecord.copyPathTo(RectReader2.readRect(new InputStreamReader2(input)).getPath());
        record[0] = pathRecord;
        return true;
    }
}
