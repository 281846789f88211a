/*
 * Swaps the header in slot 0 for a PixelOffsetModeRecord built from it, reading nothing from the
 * stream; every call returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PixelOffsetModeRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;

public class PixelOffsetModeHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] r1, AsyncStream dataStream) {
        r1[0] = new PixelOffsetModeRecord(r1[0]);
        return true;
    }
}
