/*
 * Writes a TargetRecord body by handing its target to a SeekingWriter, which writes through a
 * RecordWriter built on the stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.TargetRecord;
import com.belvovio.viewer.internal.c.a.s.c.writers2.SeekingWriter;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class SingleNestedRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        TargetRecord targetRecord = (TargetRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        // A new SeekingWriter is made for each record, so no state carries over from one call of
        // this method to the next.
        SeekingWriter seekingWriter = new SeekingWriter();
        seekingWriter.write(writer, targetRecord.getTarget());
        return true;
    }
}
