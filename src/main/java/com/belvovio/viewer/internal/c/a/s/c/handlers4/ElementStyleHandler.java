/*
 * Decodes a CardinalSplineRecord: signed flags, a float tension, a signed point count, then that
 * many points read by one of three array readers. The finished record replaces the header in slot
 * 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.CardinalSplineRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.ArrayReaders;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;

public class ElementStyleHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] r5, AsyncStream dataStream) {
        CardinalSplineRecord splineRecord = new CardinalSplineRecord(r5[0]);
        BinaryReader br = new BinaryReader(dataStream);
        splineRecord.setFlags(br.readInt32());
        splineRecord.setTension(br.readFloat());
        // The count is read as a signed value and passed unchanged to whichever array reader runs.
        splineRecord.setCount(br.readInt32());
        // the point encoding depends on the record flags
        if (splineRecord.isFlag11Set()) {
            splineRecord.setPoints(ArrayReaders.readUArrayInt(splineRecord.getCount(), br));
        } else if (splineRecord.isFlag14Set()) {
            splineRecord.setPoints(ArrayReaders.readLArrayInt(splineRecord.getCount(), br));
        } else {
            splineRecord.setPoints(ArrayReaders.readCArrayInt(splineRecord.getCount(), br));
        }
        r5[0] = splineRecord;
        return true;
    }
}
