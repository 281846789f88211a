/*
 * Reads a record made of bounds, a 32-bit count and a counted item array into a GreetingLineField
 * built from the incoming record, then swaps it into value[0].
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.exceptions.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.arrays.ArrayReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.records8.GreetingLineField;

/**
 * Records the bounds.
 */
public class ArchiveException {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        BinaryReader binaryReader = new BinaryReader(stream);
        GreetingLineField record = new GreetingLineField(value[0]);
        record.setBounds((Rect2) new PointRecordReader().readRecord(binaryReader));
        record.setCount(binaryReader.readUInt32());
        // The count is taken as an unsigned 32-bit value and checked against the size of the
        // incoming record. A larger count throws InvalidFormatException before any item is read.
        if ((record.getCount() & 0xffffffffL) > value[0].getSize()) {
            throw new InvalidFormatException();
        }
        record.setItems(ArrayReader.read(record.getCount(), binaryReader));
        value[0] = record;
        return true;
    }
}
