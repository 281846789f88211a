/*
 * Replaces value[0] with a ValueRecord built from it that holds one 32-bit value from the stream;
 * nothing else is read.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ValueRecord;

/**
 * Reads a single 32-bit value.
 */
public class ControlProperties {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        ValueRecord record = new ValueRecord(value[0]);
        record.setValue(new BinaryReader(stream).readUInt32());
        value[0] = record;
        return true;
    }
}
