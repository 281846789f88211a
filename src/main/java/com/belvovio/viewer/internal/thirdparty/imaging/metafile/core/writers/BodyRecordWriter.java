/*
 * Writes a body record by passing its body to a fresh CompositeWriter. That writer decides the
 * whole layout, and nothing is written before or after it. writeBody always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.CompositeWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.BodyRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;

public class BodyRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        BodyRecord record = (BodyRecord) formatRecord;
        RecordWriter writer = new RecordWriter(asyncStream);
        // Any failure from CompositeWriter propagates, because the return value below does not
        // reflect it.
        new CompositeWriter().write(writer, record.getBody());
        return true;
    }
}
