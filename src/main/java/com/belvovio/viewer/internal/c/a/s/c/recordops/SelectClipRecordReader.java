/*
 * Builds a BrushRecord from a 32-bit options value followed by a HeaderRecord read through
 * DibPatternBrushReader. The options must come first because they precede the brush data in the
 * stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.wmf.reader2.DibPatternBrushReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.HeaderRecord;
import com.belvovio.viewer.internal.metafile.records8.BrushRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class SelectClipRecordReader {
    public static boolean read(DocumentObject[] records, AsyncStream stream) {
        BrushRecord brushRecord = new BrushRecord(records[0]);

        BinaryReader binaryReader = new BinaryReader(stream);
        brushRecord.setOptions(binaryReader.readUInt32());
        // The reader result is cast to HeaderRecord, so any other return type fails here with a
        // ClassCastException.
        brushRecord.setBrush((HeaderRecord) new DibPatternBrushReader().readRecord(binaryReader));

        records[0] = brushRecord;
        return true;
    }
}
