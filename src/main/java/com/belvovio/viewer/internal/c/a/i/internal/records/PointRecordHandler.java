/*
 * Reads a PointRecord holding an index, a count, two float values and a point in units. The
 * version decides where the padding sits: before 1300, four bytes lead the record; from 1300, four
 * bytes follow the count field.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.PointRecord;
import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.Record;
import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.primitives.Vertex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class PointRecordHandler extends RecordHandler {
    @Override
    protected void decode(BinaryReader reader, CdrParser parser, Record unknownRecord, int dataSize) {
        PointRecord record = TypeHelper.cast(unknownRecord, PointRecord.class);
        if (record == null) {
            return;
        }
        Stream2 handle = reader.getStream();
        if (parser.getVersion() < 1300) {
            handle.seek(4, 1);
        }
        int index = reader.readInt();
        int count = reader.readInt();
        // A count of 0 or 1 means the real count is in the next int; otherwise that int is
        // skipped, so both paths consume the same four bytes.
        if (count <= 1) {
            count = reader.readInt();
        } else {
            handle.seek(4, 1);
        }
        if (parser.getVersion() >= 1300) {
            handle.seek(4, 1);
        }
        // x and y come from floats, while the point uses readUnits at the parser stride.
        double x = reader.readFloat();
        double y = reader.readFloat();
        double pointX = reader.readUnits(parser.getStride());
        double pointY = reader.readUnits(parser.getStride());
        record.setIndex(index);
        record.setCount(count);
        record.setX(x);
        record.setY(y);
        record.setPoint(new Vertex(pointX, pointY));
    }
}
