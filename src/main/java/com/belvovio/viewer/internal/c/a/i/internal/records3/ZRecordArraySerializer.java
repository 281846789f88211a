/*
 * Converts a record-array shape. Its layout is bounds, an int version, a float minimum and
 * maximum, an int record count, and then each record through a StringRecordIo built with the value
 * 1. Both read and write take the stream position 8 bytes back from where they start and pass it
 * to StringRecordIo, so it must be captured before any field moves the stream.
 * StrideTwoRecordArraySerializer uses the same layout but passes 2.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.c.a.i.graphics.vector.model.elements.Record;
import com.belvovio.viewer.internal.c.a.i.graphics.vector.model.records.Box;
import com.belvovio.viewer.internal.c.a.i.graphics.vector.model.records.ZRecordArray;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.recordio.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.records4.StringRecordIo;

import java.util.ArrayList;
import java.util.List;

public class ZRecordArraySerializer extends RecordReaderBase {
    @Override
    public boolean read(Box[] properties, BinaryReader reader, ReadContext context) {
        // Captured first, before any read advances the stream; every StringRecordIo created in the
        // loop gets this same value.
        long endPosition = reader.getStream().getPosition() - 8;
        ZRecordArray zrra = new ZRecordArray(properties[0]);
        zrra.setBounds(RectangleSerializer.readRectangle(reader));
        zrra.setVersion(reader.readInt());
        zrra.setMinValue(reader.readFloat());
        zrra.setMaxValue(reader.readFloat());
        int recordCount = reader.readInt();
        // A negative count is rejected with an exception rather than producing an empty array.
        if (recordCount < 0)
            throw new IllegalArgumentException("Invalid record count: " + recordCount);
        List<Record> records = new ArrayList<Record>();
        for (int i = 0; i < recordCount; i++)
            records.add(new StringRecordIo(endPosition, 1).readRecord(reader));
        zrra.setRecords(records.toArray(new Record[0]));
        properties[0] = zrra;
        return true;
    }

    @Override
    public void write(Box properties, BinaryWriter writer, WriteContext context) {
        // A plain cast instead of TypeHelper.castTo, so a wrong type throws ClassCastException.
        ZRecordArray zrra = (ZRecordArray) properties;
        Record[] records = zrra.getRecords();
        // With more than one record, context.result is set to 2 and the method returns before
        // writing anything, so at most one record ever reaches the stream.
        if (records.length > 1) {
            context.result = 2;
            return;
        }

        // Computed before the bounds are written, which mirrors read.
        long endPosition = writer.getStream().getPosition() - 8;
        RectangleSerializer.writeRectangle(writer, zrra.getBounds());
        writer.writeInt(zrra.getVersion());
        writer.writeFloat(zrra.getMinValue());
        writer.writeFloat(zrra.getMaxValue());
        writer.writeInt(records.length);
        StringRecordIo stringRecordIo = new StringRecordIo(endPosition, 1);
        for (Record record : records)
            stringRecordIo.writeRecord(writer, record);
    }
}
