/*
 * Replaces records[0] with an ExtentRecord2 whose extent is a LongPointRecord read by
 * SizeRecordReader. All stream reading is left to that reader, and the method always returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.wmf.reader2.SizeRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.LongPointRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ExtentRecord2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class PaletteRecordReader {
    public static boolean read(DocumentObject[] records, AsyncStream stream) {

        ExtentRecord2 extentRecord2 = new ExtentRecord2(records[0]);

        BinaryReader binaryDataReader = new BinaryReader(stream);
        // The cast requires SizeRecordReader to return a LongPointRecord; any other type fails
        // with a ClassCastException.
        extentRecord2.setExtent((LongPointRecord) new SizeRecordReader().readRecord(binaryDataReader));
        records[0] = extentRecord2;
        return true;
    }
}
