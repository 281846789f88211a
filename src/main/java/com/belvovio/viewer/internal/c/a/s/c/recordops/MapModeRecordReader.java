/*
 * Replaces records[0] with an ObjectIdRecord holding one 32-bit object index from the stream,
 * masked to the unsigned range. The method always returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ObjectIdRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class MapModeRecordReader {
    public static boolean read(DocumentObject[] records, AsyncStream stream) {

        ObjectIdRecord objectIdRecord = new ObjectIdRecord(records[0]);

        BinaryReader binaryReader = new BinaryReader(stream);
        objectIdRecord.setObjectIndex(binaryReader.readUInt32() & 0xffffffffL);
        records[0] = objectIdRecord;
        return true;
    }
}
