/*
 * Reads a CardinalSplineRecord2: tension as a float, then offset, segment count and point count as
 * 32-bit integers, followed by the point data.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.CardinalSplineRecord2;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.records2.ArrayReaders;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ListItemHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] recordHeader, AsyncStream stream) {
        CardinalSplineRecord2 spline = new CardinalSplineRecord2(recordHeader[0]);
        BinaryReader reader = new BinaryReader(stream);

        spline.setTension(reader.readFloat());
        spline.setOffset(reader.readInt32());
        spline.setNumSegments(reader.readInt32());
        // The count must be stored before the point data is read, because getCount supplies the
        // array length.
        spline.setCount(reader.readInt32());
        // isExtended chooses readLArrayInt over readCArrayInt, so the same count is decoded
        // through a different array reader.
        if (spline.isExtended()) {
            spline.setPointData(ArrayReaders.readLArrayInt(spline.getCount(), reader));
        } else {
            spline.setPointData(ArrayReaders.readCArrayInt(spline.getCount(), reader));
        }

        recordHeader[0] = spline;
        return true;
    }
}
