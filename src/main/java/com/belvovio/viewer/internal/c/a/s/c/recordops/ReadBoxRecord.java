/*
 * Reads four 32-bit unsigned values, left, top, right and bottom, into a BoxRecord that wraps the
 * incoming record and then replaces it in the caller's one-element array.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.BoxRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class ReadBoxRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        BoxRecord record = new BoxRecord(target[0]);
        BinaryReader reader = new BinaryReader(stream);
        // Order matters: each read advances the stream by four bytes.
        record.setLeft(reader.readUInt32());
        record.setTop(reader.readUInt32());
        record.setRight(reader.readUInt32());
        record.setBottom(reader.readUInt32());
        target[0] = record;
        return true;
    }
}
