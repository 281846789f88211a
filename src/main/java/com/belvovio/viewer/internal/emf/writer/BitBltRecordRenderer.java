/*
 * Serializes a DrawingPropertiesRecord in this order: common fields, bounds, a rectangle, a time
 * stamp, two flags, a six-value pen, a transform, five unsigned values, two more flags and finally
 * a data block. The order of the write calls is the byte layout, so reordering any call changes
 * the output. The stream position is saved before anything is written so the closing data block
 * can be placed relative to the start of the record.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.core.engine.shared.formats.datetime.DateTime;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.DrawingPropertiesRecord;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RecordSerializer;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RectLongWriter;
import com.belvovio.viewer.internal.core.engine.shared.formats.streams.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.SixValueWriter;

public class BitBltRecordRenderer extends RecordCodec {

    @Override
    public boolean write(DocumentObject record, RecordWriter streamContainer) {
        // Read before writeFields, so it marks the first byte of this record.
        long baseOffset = streamContainer.getStream().getPosition();
        writeFields(record, streamContainer);

        // Any other record type throws ClassCastException here.
        DrawingPropertiesRecord w = (DrawingPropertiesRecord) record;

        QuadWriter quadWriter = new QuadWriter();
        quadWriter.write(streamContainer, w.getBounds());
        streamContainer.writeInt(w.getLeft());
        streamContainer.writeInt(w.getTop());
        streamContainer.writeInt(w.getWidth());
        streamContainer.writeInt(w.getHeight());
        // Only the low 32 bits of the tick count are written. Example: 0x100000005 ticks is
        // written as 5.
        streamContainer.writeUnsigned(DateTime.toTicks(w.getStamp()) & 0xFFFFFFFFl);
        streamContainer.writeInt(w.getFlagA());
        streamContainer.writeInt(w.getFlagB());

        SixValueWriter v = new SixValueWriter();
        v.write(streamContainer, w.getPen());

        RectLongWriter rf = new RectLongWriter();
        rf.write(streamContainer, w.getTransform());

        // Masking keeps the low 32 bits as a non-negative long, so -1 is written as 4294967295.
        // The same values are passed to the serializer below.
        streamContainer.writeUnsigned(w.getExtentX() & 0xFFFFFFFFl);
        streamContainer.writeUnsigned(w.getExtentY() & 0xFFFFFFFFl);
        streamContainer.writeUnsigned(w.getOriginX() & 0xFFFFFFFFl);
        streamContainer.writeUnsigned(w.getOriginY() & 0xFFFFFFFFl);
        streamContainer.writeUnsigned(w.getScale() & 0xFFFFFFFFl);
        streamContainer.writeInt(w.getFlagC());
        streamContainer.writeInt(w.getFlagD());

        // data block positioned relative to the record start
        RecordSerializer writer = new RecordSerializer(
                baseOffset,
                w.getSize(),
                w.getExtentY(),
                w.getOriginX(),
                w.getOriginY(),
                w.getScale(),
                (int) (w.getExtentX() & 0xFFFF));

        // Written last, after every fixed field. The serializer's final argument is the low 16
        // bits of extentX, so an extentX of 0x12345 passes 0x2345.
        writer.writeDataBlock(streamContainer, w.getBrush());

        return true;
    }
}
