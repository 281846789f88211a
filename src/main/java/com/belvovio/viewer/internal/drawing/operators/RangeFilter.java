/*
 * Rebuilds objects[0] as a RectRecord by reading two floats, left then top, and stores it back in
 * the same slot. The order matters, because the first float read is always stored as the left
 * value.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.RectRecord;

public class RangeFilter extends RecordHandler {

    @Override
    public boolean handle(RecordBase[] objects, OutputSink stream) {
        RectRecord rectRecord = new RectRecord(objects[0]);
        InputStreamReader2 source = new InputStreamReader2(stream);
        rectRecord.setLeft(source.readFloat());
        rectRecord.setTop(source.readFloat());
        objects[0] = rectRecord;
        return true;
    }
}
