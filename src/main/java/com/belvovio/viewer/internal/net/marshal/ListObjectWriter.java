/*
 * Writes an arc object record body as the brush id, start angle and sweep angle, then the
 * rectangle data in an encoding chosen by the record's flag 14.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ArcObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.streams.BinaryWriter;
import com.belvovio.viewer.internal.serialization.writers.ColorWriter;
import com.belvovio.viewer.internal.serialization.writers.RectWriter;

public class ListObjectWriter
        extends RecordWriter {
    @Override
    public void writeBody(RecordHeader header, AsyncStream stream) {
        final ArcObject arc = (ArcObject)header;
        final BinaryWriter writer = new BinaryWriter(stream);
        writer.writeInt(arc.getBrushId());
        writer.writeFloat(arc.getStartAngle());
        writer.writeFloat(arc.getSweepAngle());
        // With flag 14 set, the rectangle goes through RectWriter; otherwise it goes through
        // ColorWriter. The bytes after the two angles therefore depend on that one flag.
        final boolean flag14 = arc.isFlag14();
        if (flag14)
            new RectWriter().write(arc.getRectData(), writer);
        else
            new ColorWriter().write(arc.getRectData(), writer);
    }
}
