/*
 * Reads a single rectangle through PointRecordReader, casts it to Rect2 and stores it in a
 * RectRecord built from the incoming record. That record replaces the original in slot 0, and the
 * method returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.records.RectRecord;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class ReadRectRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        BinaryReader reader = new BinaryReader(stream);
        RectRecord record = new RectRecord(target[0]);
        record.setRect((Rect2) new PointRecordReader().read(reader));
        target[0] = record;
        return true;
    }
}
