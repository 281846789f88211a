/*
 * Rebuilds objects[0] as a FrameRecord from two int32 fields, width then height, followed by a
 * border array of height rectangles. hasFlag14() chooses the 16-bit rectangles from Rect16Reader
 * over the RectReader2 form, and the result replaces the input record.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.format.readers.Rect16Reader;
import com.belvovio.viewer.internal.format.readers.RectReader2;
import com.belvovio.viewer.internal.drawing.records.FrameRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public class DictionaryFilter extends RecordHandler {

    @Override
    public boolean handle(RecordBase[] objects, OutputSink stream) {
        FrameRecord record = new FrameRecord(objects[0]);
        InputStreamReader2 source = new InputStreamReader2(stream);
        record.setWidth(source.readInt32());
        record.setHeight(source.readInt32());
        // The height is also the element count, so a height field of 3 is followed by an array of
        // 3 rectangles.
        if (record.hasFlag14()) {
            record.setBorder(ArrayUtils2.wrap(Rect16Reader.readRect16Array(record.getHeight(), source)));
        } else {
            record.setBorder(ArrayUtils2.wrap(RectReader2.readRectArray(record.getHeight(), source)));
        }

        objects[0] = record;
        return true;
    }
}
