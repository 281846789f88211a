/*
 * Decodes one record body from the stream into a BoundedPointsRecord: a rectangle read by
 * PointRecordReader, then two points read by DibStretchReader, in that order. The caller passes
 * the generic record in a one-element array, and the specialised record built from it replaces
 * that element.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.records.BoundedPointsRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.wmf.reader2.DibStretchReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class ReadBoundedPointsRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        BinaryReader reader = new BinaryReader(stream);
        BoundedPointsRecord record = new BoundedPointsRecord(target[0]);
        // Bounds come first because the order of these reads is the byte order in the stream.
        record.setBounds((Rect2) new PointRecordReader().read(reader));
        record.setStartPoint((Point2) new DibStretchReader().read(reader));
        record.setEndPoint((Point2) new DibStretchReader().read(reader));
        target[0] = record;
        return true;
    }
}
