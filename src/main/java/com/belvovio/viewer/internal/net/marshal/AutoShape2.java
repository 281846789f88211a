/*
 * Serializes a path-points record body: a 32-bit index, the point count as an unsigned 32-bit
 * value, then the points in short or float form depending on flag 14.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.brush.PointFData;
import com.belvovio.viewer.internal.brush.ShortPointData;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PathPointsObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.records.writer.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class AutoShape2 extends RecordWriter {

    @Override
    public void writeBody(RecordHeader record, AsyncStream outputStream) {
        PathPointsObject pathPointsObject = (PathPointsObject) record;
        BinaryWriter writer = new BinaryWriter(outputStream);

        writer.writeInt32(pathPointsObject.getIndex());
        // The mask keeps the count unsigned, so a count of -2 would be written as 4294967294.
        writer.writeUInt32(pathPointsObject.getCount() & 0xFFFFFFFFL);

        // With flag 14 set, the stored points are written through the ShortPointData path.
        // Otherwise they are treated as PointFData.
        if (pathPointsObject.isFlag14()) {
            RecordArrayWriters.writeRangeList(TypeUtil.castArray(pathPointsObject.getPointData(), ShortPointData[].class), writer);
        } else {
            RecordArrayWriters.writeColumnRanges(TypeUtil.castArray(pathPointsObject.getPointData(), PointFData[].class), writer);
        }
    }
}
