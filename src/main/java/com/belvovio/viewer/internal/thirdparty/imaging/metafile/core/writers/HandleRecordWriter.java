/*
 * Writes a handle record's body by passing its target to a new SeekingWriter over a RecordWriter
 * on the stream. Nothing else is written, and writeBody always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.SeekingWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.HandleRecord;

public class HandleRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        HandleRecord record = (HandleRecord) formatRecord;
        RecordWriter writer = new RecordWriter(asyncStream);
        // The target's entire layout is decided by SeekingWriter, and any exception it throws
        // escapes this method.
        new SeekingWriter().write(writer, record.getTarget());
        return true;
    }
}
