/*
 * Reads and writes a record made of bounds, a mode, two 32-bit offsets and a nested string record.
 * The trailing record goes to StringRecordIo together with the stream position 8 bytes before the
 * body and the argument 1. read and write walk the fields in the same order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.Box;
import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.TransformRecord;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.readers.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.records4.StringRecordIo;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class TransformRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] box, BinaryReader reader, ReadContext context) {
        // Taken before any field is read, so it refers to the same point that write computes.
        long position = reader.getStream().getPosition() - 8;
        TransformRecord boxValue = new TransformRecord(box[0]);
        boxValue.setBounds(RectangleSerializer.readRectangle(reader));
        boxValue.setMode(reader.readInt());
        // The offsets are full 32-bit ints here, unlike the unsigned 16-bit offsets of the
        // extended transform record.
        boxValue.setOffsetX(reader.readInt());
        boxValue.setOffsetY(reader.readInt());
        // The nested record is read last, after the fixed fields, using the position captured at
        // the start.
        boxValue.setRecord(new StringRecordIo(position, 1).readRecord(reader));
        box[0] = boxValue;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter writer, WriteContext context) {
        // Computed before the fields are written, so it lines up with the position read uses.
        long position = writer.getStream().getPosition() - 8;
        TransformRecord transformRecord = TypeHelper.cast(box, TransformRecord.class);
        RectangleSerializer.writeRectangle(writer, transformRecord.getBounds());
        writer.writeInt(transformRecord.getMode());
        writer.writeInt(transformRecord.getOffsetX());
        writer.writeInt(transformRecord.getOffsetY());
        (new StringRecordIo(position, 1)).writeRecord(writer, transformRecord.getRecord());
    }
}
