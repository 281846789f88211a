/*
 * Turns the header in slot 0 into a bitfield value record without reading from the stream, so the
 * stream position stays where the header ended.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.BitfieldValueRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class ApplyObjectTypeCFilter extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] header, AsyncStream streamObj) {
        header[0] = new BitfieldValueRecord(header[0]);
        return true;
    }


}
