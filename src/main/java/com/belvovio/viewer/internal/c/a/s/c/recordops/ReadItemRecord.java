/*
 * Reads bounds and a 32-bit count into an ItemRecord, then an item array and a byte payload, both
 * sized by that count, and stores the record in value[0].
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.exceptions.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.arrays.ArrayReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ItemRecord;

/**
 * Reads the item data and payload.
 */
public class ReadItemRecord {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        BinaryReader reader = new BinaryReader(stream);
        ItemRecord record = new ItemRecord(value[0]);

        record.setElementRef((Rect2) new PointRecordReader().readRecord(reader));

        record.setElementId(reader.readUInt32());
        // A count above the incoming record's size, compared as unsigned, throws
        // InvalidFormatException before either array is read.
        if ((record.getElementId() & 0xffffffffL) > value[0].getSize()) {
            throw new InvalidFormatException();
        }

        // The same count sizes both the item array and the payload.
        record.setItemArray(ArrayReader.read(record.getElementId(), reader));

        // The payload is copied into a new array of the count's length. For example, a count of 12
        // reads 12 bytes straight after the item array.
        byte[] array = new byte[(int) record.getElementId()];
        System.arraycopy(reader.readBytes((int) record.getElementId()), 0, array, 0, (int) record.getElementId());

        record.setPayloadBytes(array);

        value[0] = record;
        return true;
    }
}
