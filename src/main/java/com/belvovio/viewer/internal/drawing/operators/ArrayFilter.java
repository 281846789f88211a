/*
 * Turns the record in objects[0] into a StrokeRecord by reading two int32 values, a width and then
 * a dash length, followed by an array of dash-length entries whose element reader is chosen by
 * isStroked(). The wrapped array is stored as the dash image, and the new record replaces the
 * original in the same slot.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.format.readers.Point16ArrayReader;
import com.belvovio.viewer.internal.format.readers.SizeArrayReader;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.StrokeRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public class ArrayFilter extends RecordHandler {

    @Override
    public boolean handle(RecordBase[] objects, OutputSink stream) {
        StrokeRecord record = new StrokeRecord(objects[0]);
        InputStreamReader2 source = new InputStreamReader2(stream);
        record.setWidth(source.readInt32());
        record.setDashLength(source.readInt32());
        // Both branches read getDashLength() elements, so the width and dash length must be read
        // before the array.
        if (record.isStroked()) {
            record.setDashImage(ArrayUtils2.wrap(Point16ArrayReader.readPoint16Array(record.getDashLength(), source)));
        } else {
            record.setDashImage(ArrayUtils2.wrap(SizeArrayReader.readSizeArray(record.getDashLength(), source)));
        }

        objects[0] = record;
        return true;
    }
}
