/*
 * Writes a rect-long record's body by passing the record's handle value to a new RectLongWriter
 * over the stream's RecordWriter. That writer decides the layout, and writeBody always returns
 * true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RectLongWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.records.RectLongRecord;

public class RectLongRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        RectLongRecord record = (RectLongRecord) formatRecord;
        RecordWriter writer = new RecordWriter(asyncStream);
        // Exceptions raised by RectLongWriter escape to the caller, because this method has no
        // handling around the call.
        new RectLongWriter().write(writer, record.getHandle());
        return true;
    }
}
