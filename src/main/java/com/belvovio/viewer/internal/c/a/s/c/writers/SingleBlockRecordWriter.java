/*
 * Writes a RectRecord body by passing its rectangle to RectLongWriter over a RecordWriter that
 * wraps the stream; nothing follows the rectangle.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.binaryrecords.RectRecord;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RectLongWriter;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class SingleBlockRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        RectRecord rectRecord = (RectRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        // This is the same rectangle step that BlockWithTwoFieldsRecordWriter and
        // TwoFieldBlockRecordWriter begin with, here with no fields after it.
        RectLongWriter rectWriter = new RectLongWriter();
        rectWriter.write(writer, rectRecord.getRect());
        return true;
    }
}
