/*
 * Skips a record's payload without decoding it by seeking the stream ahead by the header's data
 * size from the current position; header slot 0 is left as it was.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public final class SeekFilter extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] header, AsyncStream streamObj) {
          streamObj.seek(header[0].getDataSize(), 1);
          return true;
    }
}
