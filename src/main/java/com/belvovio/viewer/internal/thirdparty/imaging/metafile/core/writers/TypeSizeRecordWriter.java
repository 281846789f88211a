/*
 * Writes a type-size record's body as two ints, the type followed by the value of getSize22, to a
 * RecordWriter over the stream. It always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.TypeSizeRecord;

public class TypeSizeRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        TypeSizeRecord record = (TypeSizeRecord) formatRecord;
        RecordWriter writer = new RecordWriter(asyncStream);
        writer.writeInt(record.getType());
        // The value is written unmasked as an int, directly after the type and with nothing
        // between them.
        writer.writeInt(record.getSize22());
        return true;
    }
}
