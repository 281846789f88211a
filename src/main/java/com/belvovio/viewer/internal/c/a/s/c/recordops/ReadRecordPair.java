/*
 * Reads the same sequence as ReadBoundedPointsRecord, a rectangle from PointRecordReader followed
 * by start and end points from DibStretchReader, but stores it in a RectPointsRecord.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.records.RectPointsRecord;
import com.belvovio.viewer.internal.wmf.reader2.DibStretchReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class ReadRecordPair {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        BinaryReader reader = new BinaryReader(stream);
        RectPointsRecord record = new RectPointsRecord(target[0]);
        // The three reads share one BinaryReader and must stay in this order, because each
        // continues where the last one stopped.
        record.setBounds((Rect2) new PointRecordReader().read(reader));
        record.setStartPoint((Point2) new DibStretchReader().read(reader));
        record.setEndPoint((Point2) new DibStretchReader().read(reader));
        target[0] = record;

        return true;
    }

}
