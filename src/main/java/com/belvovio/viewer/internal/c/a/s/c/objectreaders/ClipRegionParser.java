/*
 * Reads a signed 32-bit point count and, when it is positive, that many float points into a
 * PointArray.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.PointArray;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.ArrayReaders;

public class ClipRegionParser extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader reader) {
        PointArray data = new PointArray();
        data.setPointCount(reader.readInt32());
        // A count of zero or a negative count leaves the points unset and reads nothing further.
        if (data.getPointCount() > 0) {
            data.setPoints(
                    ArrayReaders.readPointFArray(0xffffffffL & data.getPointCount(), reader));
        }
        return data;
    }
}
