/*
 * Fills a Sequence with bounds, two 32-bit counts, an index array sized by the first count and a
 * child array sized by the second, read in that order, and stores it in value[0].
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.arrays.ArrayReader;
import com.belvovio.viewer.internal.c.a.s.c.arrays.IdArrayReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.Sequence;

/**
 * Reads bounds followed by an index array and a span array.
 */
public class CurveNode {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        BinaryReader reader = new BinaryReader(stream);
        Sequence record = new Sequence(value[0]);
        record.setReference((Rect2) new PointRecordReader().readRecord(reader));
        record.setOffset(reader.readUInt32());
        record.setSpan(reader.readUInt32());
        // The counts go directly to the array readers. The index array is read before the child
        // array because both counts precede the arrays in the stream.
        record.setIndices(IdArrayReader.read(record.getOffset(), reader));
        record.setChildren(ArrayReader.readSpan(record.getSpan(), reader));
        value[0] = record;
        return true;
    }
}
