/*
 * Rebuilds objects[0] as a TextRecord from an int32 style followed by one rectangle, and stores it
 * back in the same slot. The rectangle comes from Rect16Reader when hasFlag14() is set and from
 * RectReader2 otherwise. Either way, it is converted with toRectangle() and passed to copyTextTo.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.format.readers.Rect16Reader;
import com.belvovio.viewer.internal.format.readers.RectReader2;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.TextRecord;

public class ReferenceFilter extends RecordHandler {

    @Override
    public boolean handle(RecordBase[] objects, OutputSink stream) {
        TextRecord record = new TextRecord(objects[0]);
        InputStreamReader2 source = new InputStreamReader2(stream);
        record.setStyle(source.readInt32());
        if (record.hasFlag14()) {
            record.copyTextTo(Rect16Reader.readRect16(source).toRectangle());
        } else {
            record.copyTextTo(RectReader2.readRect(source).toRectangle());
        }

        objects[0] = record;
        return true;
    }
}
