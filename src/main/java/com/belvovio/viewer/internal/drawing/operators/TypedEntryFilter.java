/*
 * Rebuilds objects[0] as a GradientRecord from an int32 step count and two floats, start x then
 * end x, followed by one rectangle passed to copyStopsTo. hasFlag14() chooses Rect16Reader over
 * RectReader2, and either result goes through toRectangle() first.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.format.readers.Rect16Reader;
import com.belvovio.viewer.internal.format.readers.RectReader2;
import com.belvovio.viewer.internal.drawing.records.GradientRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class TypedEntryFilter extends RecordHandler {

    @Override
    public boolean handle(RecordBase[] objects, OutputSink stream) {
        GradientRecord record = new GradientRecord(objects[0]);
        InputStreamReader2 source = new InputStreamReader2(stream);
        record.setSteps(source.readInt32());
        record.setStartX(source.readFloat());
        record.setEndX(source.readFloat());
        // The flag is tested after the three scalar reads, so those reads are the same for both
        // rectangle forms.
        if (record.hasFlag14()) {
            record.copyStopsTo(Rect16Reader.readRect16(source).toRectangle());
        } else {
            record.copyStopsTo(RectReader2.readRect(source).toRectangle());
        }

        objects[0] = record;
        return true;
    }
}
