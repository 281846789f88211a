/*
 * Writes an owner record's body by handing its owner to a new OwnerWriter over a RecordWriter on
 * the stream. OwnerWriter decides the entire layout, and writeBody always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.objects.OwnerWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.OwnerRecord;

public class OwnerRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        OwnerRecord record = (OwnerRecord) formatRecord;
        RecordWriter writer = new RecordWriter(asyncStream);
        // Exceptions from OwnerWriter are not caught, so they reach the caller instead of
        // producing a false result.
        new OwnerWriter().write(writer, record.getOwner());
        return true;
    }
}
