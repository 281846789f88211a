/*
 * Writes a SixFieldRecord body as six ints, first through sixth, in that fixed order through one
 * RecordWriter over the stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.binaryrecords.SixFieldRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class SixFieldRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        SixFieldRecord fieldRecord = (SixFieldRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        // The values go out back to back with no tags, so the call order is the layout, and
        // inserting a field here moves every value after it.
        writer.writeInt(fieldRecord.getFirst());
        writer.writeInt(fieldRecord.getSecond());
        writer.writeInt(fieldRecord.getThird());
        writer.writeInt(fieldRecord.getFourth());
        writer.writeInt(fieldRecord.getFifth());
        writer.writeInt(fieldRecord.getSixth());
        return true;
    }
}
