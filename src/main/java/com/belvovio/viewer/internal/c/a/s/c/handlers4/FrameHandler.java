/*
 * Reads an unsigned point count into a PointsObject, then that many points with one of three array
 * readers, and replaces the header in slot 0 with the result.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PointsObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.ArrayReaders;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;

public class FrameHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] r4, AsyncStream dataStream) {
        PointsObject rClp = new PointsObject(r4[0]);
        BinaryReader br = new BinaryReader(dataStream);
        rClp.setCount(br.readUInt32());
        // No flags word is read from the stream here, so these tests rely on state the record
        // already holds. Flag 11 is tested before flag 14, and readCArray is used when neither
        // holds.
        if (rClp.isFlag11()) {
            rClp.setPointData(ArrayReaders.readUArray(rClp.getCount(), br));
        } else if (rClp.isFlag14()) {
            rClp.setPointData(ArrayReaders.readLArray(rClp.getCount(), br));
        } else {
            rClp.setPointData(ArrayReaders.readCArray(rClp.getCount(), br));
        }
        r4[0] = rClp;
        return true;
    }
}
