/*
 * Writes the body of a BrushRecord by passing its target to a BrushWriter, which writes through a
 * RecordWriter wrapped around the given stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.binaryrecords.BrushRecord;
import com.belvovio.viewer.internal.c.a.s.c.writers2.BrushWriter;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class BlockRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        // A record of any other class fails here with ClassCastException before anything reaches
        // the stream; otherwise the method returns true once the target has been written.
        BrushRecord brushRecord = (BrushRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        BrushWriter brushWriter = new BrushWriter();
        brushWriter.write(writer, brushRecord.getTarget());
        return true;
    }
}
