/*
 * Serializes a RectWithFieldsRecord body through one RecordWriter wrapped around the stream: first
 * its rectangle through RectLongWriter, then two ints.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.binaryrecords.RectWithFieldsRecord;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RectLongWriter;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class BlockWithTwoFieldsRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        RectWithFieldsRecord rectRecord = (RectWithFieldsRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        RectLongWriter rectWriter = new RectLongWriter();
        // The rectangle comes first and the two ints follow it directly, with no tag or length
        // between them, so this call order is the body layout a reader must follow.
        rectWriter.write(writer, rectRecord.getRect());
        writer.writeInt(rectRecord.getFirst());
        writer.writeInt(rectRecord.getSecond());
        return true;
    }
}
