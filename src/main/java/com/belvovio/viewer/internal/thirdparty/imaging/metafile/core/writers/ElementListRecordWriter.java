/*
 * Writes an element-list record's body as an int type followed by its elements, which
 * ArrayWriters.writeArray lays out on the same RecordWriter. It always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.ElementListRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;

public class ElementListRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        ElementListRecord elementListRecord = (ElementListRecord) formatRecord;
        RecordWriter w = new RecordWriter(asyncStream);
        // The type goes first, and moving it after the elements would change the byte order of the
        // body.
        w.writeInt(elementListRecord.getType());
        ArrayWriters.writeArray(w, elementListRecord.getElements());
        return true;
    }
}
