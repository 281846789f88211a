/*
 * Reads one point through DibStretchReader into a ReferencePointRecord. The reads are the same as
 * in ReadPointValueRecord; only the record type created differs. The new record wraps and then
 * replaces the incoming one in the caller's array.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.records.ReferencePointRecord;
import com.belvovio.viewer.internal.wmf.reader2.DibStretchReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;

public class ReadReferencePointRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        ReferencePointRecord record = new ReferencePointRecord(target[0]);
        BinaryReader reader = new BinaryReader(stream);
        record.setPoint((Point2) new DibStretchReader().read(reader));
        target[0] = record;
        return true;
    }
}
