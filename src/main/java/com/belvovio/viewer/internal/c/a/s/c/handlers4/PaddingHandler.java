/*
 * Fills an ArcRecord with a float start angle and a float sweep angle, then one bounding rectangle
 * whose reader depends on a flag. The record is returned through slot 0 of the header array.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.brush.ShortRectangle;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ArcRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeOneReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeThirteenReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;

public class PaddingHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] r4, AsyncStream dataStream) {
        ArcRecord recordArc = new ArcRecord(r4[0]);
        BinaryReader br = new BinaryReader(dataStream);
        recordArc.setStartAngle(br.readFloat());
        recordArc.setSweepAngle(br.readFloat());
        // No flags are read from the stream before this test, so it uses state the record already
        // holds. When the flag is set, the rectangle is read by ObjectTypeOneReader and cast to
        // ShortRectangle; otherwise ObjectTypeThirteenReader reads it as a FloatRectangle. Either
        // cast throws ClassCastException if its reader returns another type.
        if (recordArc.isFlag14Set()) {
            recordArc.setRect((ShortRectangle) new ObjectTypeOneReader().parse(br));
        } else {
            recordArc.setRect((FloatRectangle) new ObjectTypeThirteenReader().parse(br));
        }
        r4[0] = recordArc;
        return true;
    }
}
