/*
 * Writes a reference record's body by giving its target to a new SeekingWriter, which writes the
 * whole body to a RecordWriter over the stream. It always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.SeekingWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.ReferenceRecord;

public class ReferenceRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        ReferenceRecord referenceRecord = (ReferenceRecord) formatRecord;
        RecordWriter recordWriter = new RecordWriter(asyncStream);
        // Nothing is written before or after the target, so the body is exactly what SeekingWriter
        // produces.
        new SeekingWriter().write(recordWriter, referenceRecord.getTarget());
        return true;
    }
}
