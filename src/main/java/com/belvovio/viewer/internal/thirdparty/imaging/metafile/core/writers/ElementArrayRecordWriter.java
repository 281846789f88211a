/*
 * Writes an element-array record's body: its type as an int, then its elements through
 * ArrayWriters.writeArray on the same RecordWriter. It always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.ElementArrayRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;

public class ElementArrayRecordWriter extends HeaderWriter {

    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        ElementArrayRecord elementArrayRecord = (ElementArrayRecord) formatRecord;
        RecordWriter writer = new RecordWriter(asyncStream);
        
        writer.writeInt(elementArrayRecord.getType());
        // How the elements are laid out, including any count before them, is left to
        // ArrayWriters.writeArray. This call must follow the type write.
        ArrayWriters.writeArray(writer, elementArrayRecord.getElements());
        return true;
    }
}
