/*
 * Serializes an ElementRecord as base fields, then its element reference through a QuadWriter,
 * then an unsigned 32-bit element id, then its element link through a CompositeWriter.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.CompositeWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ElementRecord;

public class TextRecordWriter extends RecordCodec
{

    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);
        ElementRecord elementRecord = (ElementRecord) record;
        new QuadWriter().write(recordWriter, elementRecord.getElementRef());
        // As in ClipRecordWriter, the QuadWriter value comes first and the CompositeWriter value
        // last, with the plain words between them.
        recordWriter.writeUInt32(elementRecord.getElementId() & 0xFFFFFFFFL);
        new CompositeWriter().write(recordWriter, elementRecord.getElementLink());
        return true;
    }

}
