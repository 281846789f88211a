/*
 * Advances the stream past a record's body without decoding it, leaving the record in the array
 * unchanged; a record size of 24 skips 16 bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class SkipRecordRemainder {

    public static boolean skip(DocumentObject[] object, AsyncStream stream) {
        // the 8-byte record header has already been consumed
        int amount = object[0].getRecordSize() - 8;
        stream.setPosition(stream.getPosition() + amount);
        return true;
    }
}
