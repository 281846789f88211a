/*
 * Fills an ArrayRecord from the stream in fixed order: bounds, two 32-bit counts, an id array
 * sized by the first count and an item array sized by the second. The result replaces the incoming
 * record in value[0].
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.exceptions.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.arrays.ArrayReader;
import com.belvovio.viewer.internal.c.a.s.c.arrays.IdArrayReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.metafile.records8.ArrayRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/**
 * Reads bounds followed by an id array and an item array.
 */
public class AttributeKey {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        BinaryReader binaryReader = new BinaryReader(stream);
        ArrayRecord record = new ArrayRecord(value[0]);

        record.setElementRef((Rect2) new PointRecordReader().readRecord(binaryReader));

        // Both counts precede the two arrays.
        record.setElementId(binaryReader.readUInt32());

        record.setSequenceId(binaryReader.readUInt32());
        // Each count is compared, as unsigned, with the incoming record's size. If either exceeds
        // it, InvalidFormatException is thrown and nothing after the counts is read.
        if ((record.getElementId() & 0xffffffffL) > value[0].getSize()
                || (record.getSequenceId() & 0xffffffffL) > value[0].getSize()) {
            throw new InvalidFormatException();
        }

        record.setIdArray(IdArrayReader.read(record.getElementId(), binaryReader));

        // Read after the id array because the stream holds the two arrays back to back.
        record.setItemArray(ArrayReader.read(record.getSequenceId(), binaryReader));

        value[0] = record;
        return true;
    }
}
