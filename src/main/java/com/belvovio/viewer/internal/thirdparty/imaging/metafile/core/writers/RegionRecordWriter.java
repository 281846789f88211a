/*
 * Writes a region record's body by passing its content to a new RegionWriter on a RecordWriter
 * over the stream. It writes nothing else and always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RegionWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.records.RegionRecord;

public class RegionRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        RegionRecord record = (RegionRecord) formatRecord;
        RecordWriter writer = new RecordWriter(asyncStream);
        // RegionWriter decides the full layout of the content, and any exception it throws is not
        // caught here.
        new RegionWriter().write(writer, record.getContent());
        return true;
    }
}
