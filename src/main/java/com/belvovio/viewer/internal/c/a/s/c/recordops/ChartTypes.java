/*
 * Builds a Geometry2 from the stream: bounds, an unsigned offset, two float scale factors and a
 * count, followed by that many text runs. Each run is read by a fresh ImageDataReader.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TextRun;
import com.belvovio.viewer.internal.emf.reader.ImageDataReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.Geometry2;

/**
 * Reads bounds, scale factors and a list of text runs.
 */
public class ChartTypes {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        // Captured before any field is read, so it lies 8 bytes back from where this record's
        // fields begin. Every ImageDataReader gets it as its base offset.
        long offset = stream.getPosition() - 8;
        BinaryReader binaryReader = new BinaryReader(stream);
        Geometry2 record = new Geometry2(value[0]);

        record.setReference((Rect2) new PointRecordReader().readRecord(binaryReader));
        record.setOffset(binaryReader.readUInt32() & 0xffffffffL);
        record.setScaleX(binaryReader.readFloat());
        record.setScaleY(binaryReader.readFloat());
        record.setLength(binaryReader.readUInt32());

        // The array size is the raw count cast to int. A count of 0 leaves an empty array and
        // reads no runs.
        TextRun[] items = new TextRun[(int) record.getLength()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (TextRun) new ImageDataReader(offset, false).read(binaryReader);
        }

        record.setItems(items);

        value[0] = record;
        return true;
    }
}
