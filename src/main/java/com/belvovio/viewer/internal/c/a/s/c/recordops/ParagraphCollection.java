/*
 * Reads bounds, three unsigned 32-bit values and one text run into a TextRecord built from the
 * incoming record, then stores it in value[0].
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TextRun;
import com.belvovio.viewer.internal.emf.reader.ImageDataReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.records8.TextRecord;

/**
 * Reads a text record.
 */
public class ParagraphCollection {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        // Taken before any read, so it points 8 bytes before this record's fields. ImageDataReader
        // receives it as its base offset.
        long offset = stream.getPosition() - 8;

        BinaryReader reader = new BinaryReader(stream);
        TextRecord record = new TextRecord(value[0]);
        record.setBounds((Rect2) new PointRecordReader().readRecord(reader));
        record.setCharCount(reader.readUInt32() & 0xffffffffL);
        record.setOffsetX(reader.readUInt32() & 0xffffffffL);
        record.setOffsetY(reader.readUInt32() & 0xffffffffL);
        // The run is read last, with false as ImageDataReader's second argument, whereas the
        // ExtTextOutRecord reader passes true.
        record.setTextRun((TextRun) new ImageDataReader(offset, false).read(reader));

        value[0] = record;
        return true;
    }
}
