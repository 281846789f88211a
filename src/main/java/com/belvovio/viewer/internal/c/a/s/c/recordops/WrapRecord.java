/*
 * Replaces the record in slot 0 with an EmptyRecord2 built from it, reading no bytes from the
 * stream, and reports success.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.EmptyRecord2;

public class WrapRecord {

    public static boolean wrap(DocumentObject[] target, AsyncStream stream) {
        target[0] = new EmptyRecord2(target[0]);
        return true;
    }
}
