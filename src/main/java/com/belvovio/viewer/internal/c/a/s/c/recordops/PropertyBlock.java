/*
 * Stores one 32-bit value from the stream, masked to its unsigned range, as the style of a
 * PenRecord built from the incoming record; that record then replaces value[0].
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.records8.PenRecord;

/**
 * Reads the pen style as an unsigned 32-bit value.
 */
public class PropertyBlock {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        PenRecord record = new PenRecord(value[0]);
        record.setStyle(new BinaryReader(stream).readUInt32() & 0xffffffffL);
        value[0] = record;
        return true;
    }
}
