/*
 * Builds a PointValueRecord from the incoming record and sets its point from a single
 * DibStretchReader read, cast to Point2. The stream advances by whatever that reader consumes, and
 * the new record replaces the original in slot 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.records.PointValueRecord;
import com.belvovio.viewer.internal.wmf.reader2.DibStretchReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;

public class ReadPointValueRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        PointValueRecord record = new PointValueRecord(target[0]);
        BinaryReader reader = new BinaryReader(stream);
        record.setPoint((Point2) new DibStretchReader().read(reader));
        target[0] = record;
        return true;
    }
}
