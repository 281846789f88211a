/*
 * Rebuilds objects[0] as a ShapeRecord from an int32 kind, a float weight and an int32 count, then
 * reads count points into the fill brush. The count must be read before the array, because it sets
 * how many elements each reader takes.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.format.readers.Point16ArrayReader;
import com.belvovio.viewer.internal.format.readers.PointFArrayReader;
import com.belvovio.viewer.internal.format.readers.SizeArrayReader;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.ShapeRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public class StreamEntryFilter extends RecordHandler {

    @Override
    public boolean handle(RecordBase[] objects, OutputSink stream) {
        ShapeRecord record = new ShapeRecord(objects[0]);
        InputStreamReader2 source = new InputStreamReader2(stream);
        record.setKind(source.readInt32());
        record.setWeight(source.readFloat());
        record.setCount(source.readInt32());
        // hasFlag11() is tested first, so it wins when both flags are set. It selects float
        // points; otherwise hasFlag14() selects 16-bit points, and the remaining case uses the
        // SizeArrayReader form.
        if (record.hasFlag11()) {
            record.setFillBrush(ArrayUtils2.wrap(PointFArrayReader.readPointFArray(record.getCount(), source)));
        } else if (record.hasFlag14()) {
            record.setFillBrush(ArrayUtils2.wrap(Point16ArrayReader.readPoint16Array(record.getCount(), source)));
        } else {
            record.setFillBrush(ArrayUtils2.wrap(SizeArrayReader.readSizeArray(record.getCount(), source)));
        }

        objects[0] = record;
        return true;
    }
}
