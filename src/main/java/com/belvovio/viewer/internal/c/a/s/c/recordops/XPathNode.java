/*
 * Reads an ExtTextOutRecord made of bounds, a graphics mode, two unsigned 32-bit scale values and
 * one text run, then stores it in value[0].
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TextRun;
import com.belvovio.viewer.internal.emf.reader.ImageDataReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ExtTextOutRecord;

/**
 * Reads text string.
 */
public class XPathNode {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        // Computed before reading, so it lies 8 bytes before this record's fields; it becomes
        // ImageDataReader's base offset.
        long offset = stream.getPosition() - 8;

        BinaryReader reader = new BinaryReader(stream);
        ExtTextOutRecord record = new ExtTextOutRecord(value[0]);
        record.setBounds((Rect2) new PointRecordReader().readRecord(reader));
        record.setGraphicsMode(reader.readUInt32() & 0xffffffffL);
        record.setExScale(reader.readUInt32() & 0xffffffffL);
        record.setEyScale(reader.readUInt32() & 0xffffffffL);
        // Passes true as ImageDataReader's second argument, where the other text readers pass
        // false.
        record.setEmrText((TextRun) new ImageDataReader(offset, true).read(reader));

        value[0] = record;
        return true;
    }
}
