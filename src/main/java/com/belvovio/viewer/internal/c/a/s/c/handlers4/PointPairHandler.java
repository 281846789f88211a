/*
 * Reads an ArcRecord2: start and sweep angles as floats, then a bounding rectangle whose reader is
 * chosen by isCompact. The finished record goes back through the header array.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.brush.RectangleRecord;
import com.belvovio.viewer.internal.brush.ShortRectangle;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ArcRecord2;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeOneReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeThirteenReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class PointPairHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] recordHeader, AsyncStream stream) {
        ArcRecord2 arc = new ArcRecord2(recordHeader[0]);
        BinaryReader reader = new BinaryReader(stream);

        // The angles precede the rectangle, so both floats must be consumed before the rectangle
        // reader starts.
        arc.setStartAngle(reader.readFloat());
        arc.setSweepAngle(reader.readFloat());

        // Both branch results are held as RectangleRecord, so setRectangleData receives either a
        // ShortRectangle from the compact reader or a FloatRectangle otherwise.
        RectangleRecord rect;
        if (arc.isCompact()) {
            rect = (ShortRectangle) new ObjectTypeOneReader().parse(reader);
        } else {
            rect = (FloatRectangle) new ObjectTypeThirteenReader().parse(reader);
        }
        arc.setRectangleData(rect);

        recordHeader[0] = arc;
        return true;
    }
}
