/*
 * Replaces records[0] with a BackgroundModeRecord. Its background mode is the single 32-bit value
 * read from the stream, masked to the unsigned range. Nothing else is consumed, and the method
 * always returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.metafile.records8.BackgroundModeRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class MiterLimitRecordReader {
    public static boolean read(DocumentObject[] records, AsyncStream stream) {

        BackgroundModeRecord backgroundModeRecord = new BackgroundModeRecord(records[0]);

        BinaryReader strokePathReader = new BinaryReader(stream);
        backgroundModeRecord.setBackgroundMode(strokePathReader.readUInt32() & 0xffffffffL);
        records[0] = backgroundModeRecord;
        return true;
    }
}
