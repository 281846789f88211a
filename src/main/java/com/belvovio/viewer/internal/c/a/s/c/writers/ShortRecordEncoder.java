/*
 * Writes a SourcedRangeRecord body as a 16-bit index, then the source rectangle, then the offset
 * and the count, and returns true unconditionally. RectLongWriter writes the rectangle into the
 * same RecordWriter.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.SourcedRangeRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RectLongWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.core.lib.runtime.common.streams2.RecordWriter;

public class ShortRecordEncoder extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream s)
    {
        SourcedRangeRecord header = (SourcedRangeRecord) record;
        RecordWriter r = new RecordWriter(s);
        r.writeUInt16(header.getIndex() & 0xffff);
        // Because the rectangle writer shares r, its bytes sit directly after the index and before
        // the offset and count.
        new RectLongWriter().write(r, header.getSource());
        r.write(header.getOffset());
        r.write(header.getCount());

        return true;
    }
}
