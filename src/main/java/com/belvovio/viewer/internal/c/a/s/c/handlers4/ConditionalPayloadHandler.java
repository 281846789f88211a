/*
 * Reads an ArcObject body in a fixed order: a 32-bit integer brush id, start and sweep angles as
 * floats, then a bounding rectangle whose encoding depends on isFlag14. The finished object goes
 * back to the caller through the header array.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.brush.ShortRectangle;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ArcObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeOneReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeThirteenReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ConditionalPayloadHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] recordHeader, AsyncStream stream) {
        ArcObject arc = new ArcObject(recordHeader[0]);
        BinaryReader reader = new BinaryReader(stream);

        // Field order must match the stream layout. The rectangle is read last, after these three
        // leading fields.
        arc.setBrushId(reader.readInt32());
        arc.setStartAngle(reader.readFloat());
        arc.setSweepAngle(reader.readFloat());
        // A set flag selects the ShortRectangle reader and a cleared flag selects the
        // FloatRectangle reader, as in the other rectangle-bearing handlers here.
        if (arc.isFlag14()) {
            arc.setRectData((ShortRectangle) new ObjectTypeOneReader().parse(reader));
        } else {
            arc.setRectData((FloatRectangle) new ObjectTypeThirteenReader().parse(reader));
        }

        recordHeader[0] = arc;
        return true;
    }
}
