/*
 * Reads and writes a record made of bounds, a mode, two 16-bit offsets and a nested string record.
 * Both directions take the stream position 8 bytes back and pass it to StringRecordIo with the
 * argument 2, and StringRecordIo handles the trailing record. The plain transform handler uses the
 * same layout with 32-bit offsets and the argument 1.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.Box;
import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.ExtendedTransformRecord;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.readers.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.records4.StringRecordIo;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class ExtendedTransformRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] box, BinaryReader reader, ReadContext context) {
        // Captured before any field is read, so it points 8 bytes before the body, and
        // StringRecordIo receives it as its base position.
        long position = reader.getStream().getPosition() - 8;
        ExtendedTransformRecord boxValue = new ExtendedTransformRecord(box[0]);
        boxValue.setBounds(RectangleSerializer.readRectangle(reader));
        boxValue.setMode(reader.readInt());
        // The offsets are read as unsigned shorts, so their values range from 0 to 65535.
        boxValue.setOffsetX(reader.readUShort());
        boxValue.setOffsetY(reader.readUShort());
        boxValue.setRecord(new StringRecordIo(position, 2).readRecord(reader));
        box[0] = boxValue;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter writer, WriteContext context) {
        // Taken before any field is written, so it matches the position that read computes.
        long position = writer.getStream().getPosition() - 8;
        ExtendedTransformRecord extendedTransformRecord = TypeHelper.cast(box, ExtendedTransformRecord.class);
        RectangleSerializer.writeRectangle(writer, extendedTransformRecord.getBounds());
        writer.writeInt(extendedTransformRecord.getMode());
        // writeShort keeps each offset at two bytes to pair with read's readUShort, so only
        // offsets from 0 to 65535 come back unchanged.
        writer.writeShort(extendedTransformRecord.getOffsetX());
        writer.writeShort(extendedTransformRecord.getOffsetY());
        (new StringRecordIo(position, 2)).writeRecord(writer, extendedTransformRecord.getRecord());
    }
}
