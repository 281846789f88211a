/*
 * Reads one value through SizeRecordReader, cast to LongPointRecord, and stores it as the size of
 * a SizeValueRecord built from the incoming record. The stream advances by whatever that reader
 * consumes, and the new record then replaces the original in slot 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.records.SizeValueRecord;
import com.belvovio.viewer.internal.wmf.reader2.SizeRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.LongPointRecord;

public class ReadSizeValueRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        SizeValueRecord record = new SizeValueRecord(target[0]);
        BinaryReader reader = new BinaryReader(stream);
        record.setSize((LongPointRecord) new SizeRecordReader().read(reader));
        target[0] = record;
        return true;
    }
}
