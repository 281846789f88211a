/*
 * Writes every rectangle of an objects record as four fields in the order x, y, width, height,
 * with no count prefix. The field width is chosen by the continuation flag, and an empty object
 * list writes nothing at all.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ObjectsRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.streams.BinaryWriter;
import com.belvovio.viewer.internal.drawing8.IntRect;

public class ColorTableWriter
        extends RecordWriter {
    @Override
    public void writeBody(RecordHeader record, AsyncStream stream) {
        final ObjectsRecord objectsRecord = (ObjectsRecord)record;
        final BinaryWriter writer = new BinaryWriter(stream);
        // Continuation records keep only the low byte of each field, so 300 becomes 44 and 255
        // becomes -1. The other branch keeps the low 16 bits, so 70000 becomes 4464.
        if (objectsRecord.isContinuation()) {
            for (final IntRect rect : objectsRecord.getObjects()) {
                writer.writeByte((byte)rect.getX());
                writer.writeByte((byte)rect.getY());
                writer.writeByte((byte) rect.getWidth());
                writer.writeByte((byte)rect.getHeight());
            }
        }
        else {
            for (final IntRect rect : objectsRecord.getObjects()) {
                writer.writeShort((short)rect.getX());
                writer.writeShort((short)rect.getY());
                writer.writeShort((short) rect.getWidth());
                writer.writeShort((short)rect.getHeight());
            }
        }
    }
}
