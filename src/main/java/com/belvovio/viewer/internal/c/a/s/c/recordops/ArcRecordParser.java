/*
 * Turns the generic record in record[0] into a Shading whose bounds PointRecordReader reads from
 * the stream. The result goes back through the same one-element array, and the method always
 * returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.Shading;

public class ArcRecordParser {
    public static boolean parse(DocumentObject[] record, AsyncStream stream) {
        BinaryReader reader = new BinaryReader(stream);

        Shading data = new Shading(record[0]);

        data.setBounds((Rect2) new PointRecordReader().readRecord(reader));

        record[0] = data;

        return true;
    }
}
