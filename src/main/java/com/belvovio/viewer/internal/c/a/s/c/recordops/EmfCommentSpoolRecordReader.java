/*
 * Wraps the comment in an ObjectRecordMarker. When the stored data size exceeds 8, it reads an
 * identifier and a comment type, logs that the record is not read further, and skips the remaining
 * bytes. Otherwise it reads nothing, and the method always returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.metafile.records8.CommentBase;
import com.belvovio.viewer.internal.metafile.records8.ObjectRecordMarker;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class EmfCommentSpoolRecordReader {
    public final boolean read(CommentBase[] records, AsyncStream stream) {

        BinaryReader binaryReader = new BinaryReader(stream);
        ObjectRecordMarker commentEmfSpool = new ObjectRecordMarker(records[0]);

        // Example: a data size of 20 reads 8 bytes here, then the seek below moves forward 20 - 8
        // = 12 bytes, so the stream ends just past the data. A size of 8 or less leaves the stream
        // position unchanged.
        if ((commentEmfSpool.getDataSize() & 0xffffffffL) > 8L) {
            commentEmfSpool.setIdentifier(binaryReader.readUInt32() & 0xffffffffL);
            commentEmfSpool.setCommentType(binaryReader.readUInt32() & 0xffffffffL);
            Diagnostics.writeLog("Reading EmfCommentEmfSpool record is not implemented");
            // skip the rest of the spool data
            stream.seek((commentEmfSpool.getDataSize() & 0xffffffffL) - 8L & 0xffffffffL, 1);
        }

        records[0] = commentEmfSpool;
        return true;
    }
}
