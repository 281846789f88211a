/*
 * Writes a SourceRangeRecord body: the source rectangle through RectLongWriter, then the length
 * and count ints, all through one RecordWriter.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.SourceRangeRecord;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RectLongWriter;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class TwoFieldBlockRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        SourceRangeRecord rangeRecord = (SourceRangeRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        RectLongWriter rectWriter = new RectLongWriter();
        // RectLongWriter and the writeInt calls share this writer, so the length starts right
        // where the rectangle's bytes end and the count follows the length.
        rectWriter.write(writer, rangeRecord.getSource());
        writer.writeInt(rangeRecord.getLength());
        writer.writeInt(rangeRecord.getCount());
        return true;
    }
}
