/*
 * Writes a rectangle data record body as the brush id first, then the rectangle data in one of two
 * encodings.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RectDataObject;
import com.belvovio.viewer.internal.serialization.writers.ColorWriter;
import com.belvovio.viewer.internal.serialization.writers.RectWriter;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.streams.BinaryWriter;

public class ReferenceRecordWriter extends RecordWriter {
    @Override
    public void writeBody(final RecordHeader header, final AsyncStream stream) {
        final RectDataObject rectObject = (RectDataObject)header;
        final BinaryWriter writer = new BinaryWriter(stream);
        writer.writeInt(rectObject.getBrushId());
        final boolean flag14 = rectObject.isFlag14();
        // With flag 14 set, the rectangle goes through RectWriter; when it is clear, the rectangle
        // goes through ColorWriter. The brush id is written the same way in both cases.
        if (flag14)
            new RectWriter().write(rectObject.getRectData(), writer);
        else
            new ColorWriter().write(rectObject.getRectData(), writer);
    }
}
