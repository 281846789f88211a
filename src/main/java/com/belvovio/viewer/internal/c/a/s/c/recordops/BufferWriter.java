/*
 * Wraps the incoming record as a BoundsRecord2 whose only field is a rectangle read by
 * PointRecordReader, then replaces value[0] with it.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.metafile.records8.BoundsRecord2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/**
 * Records bound coordinates.
 */
public class BufferWriter {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        BinaryReader binaryReader = new BinaryReader(stream);
        BoundsRecord2 record = new BoundsRecord2(value[0]);
        // The cast to Rect2 throws ClassCastException if PointRecordReader yields any other type.
        record.setBounds((Rect2) new PointRecordReader().readRecord(binaryReader));
        value[0] = record;
        return true;
    }
}
