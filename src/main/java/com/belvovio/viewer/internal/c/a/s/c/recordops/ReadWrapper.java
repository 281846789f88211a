/*
 * Replaces value[0] with a WrapperRecord built from it without touching the stream, so this record
 * consumes no bytes; it always returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.records8.WrapperRecord;

/**
 * Wraps the record without reading any data.
 */
public class ReadWrapper {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        value[0] = new WrapperRecord(value[0]);
        return true;
    }
}
