/*
 * Parses and re-emits a record holding a kind code, a byte count and that many raw bytes. read
 * wraps the incoming base record in a BinaryDataRecord and checks the count against the record
 * size before it reads any bytes. It then puts the richer record back into the caller's array
 * slot. write emits the same three fields in the same order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.Box;
import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.BinaryDataRecord;
import com.belvovio.viewer.internal.c.a.i.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.readers.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class BinaryDataRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] box, BinaryReader reader, ReadContext context) {
        // The base record from box[0] supplies the size that limits the data length checked below.
        BinaryDataRecord boxValue = new BinaryDataRecord(box[0]);
        boxValue.setKind(reader.readInt());
        boxValue.setDataLength(reader.readInt());
        // the data has to fit inside the record after its header, kind and length fields
        if (boxValue.getDataLength() < 0 || boxValue.getDataLength() > boxValue.getSize() - 16) {
            // For a record size of 40 the limit is 40 - 16 = 24, so a length of 25, or any
            // negative length, stops the read here before any bytes are taken.
            throw new IllegalStateException("Data length does not fit the record size.");
        }
        boxValue.setData(reader.readBytes(boxValue.getDataLength()));
        // The one-element array works as an in/out parameter, so the caller receives the parsed
        // record through this slot.
        box[0] = boxValue;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter writer, WriteContext context) {
        BinaryDataRecord binaryDataRecord = TypeHelper.cast(box, BinaryDataRecord.class);
        writer.writeInt(binaryDataRecord.getKind());
        // The length comes from the stored field, not from the data array, so the two must agree
        // for the bytes to read back the same.
        writer.writeInt(binaryDataRecord.getDataLength());
        writer.writeBytes(binaryDataRecord.getData());
    }
}
