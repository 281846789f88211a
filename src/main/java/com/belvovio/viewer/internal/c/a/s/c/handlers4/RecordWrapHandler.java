/*
 * Wraps the header in a SmoothingObject and returns it through slot 0. No body fields are read
 * from the stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.SmoothingObject;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class RecordWrapHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] recordHeader, AsyncStream stream) {
        recordHeader[0] = new SmoothingObject(recordHeader[0]);
        return true;
    }
}
