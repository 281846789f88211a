/*
 * Serializes a Link record as the inherited base fields followed by its reference through a
 * QuadWriter.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.Link;

public class ObjectRecordWriter extends RecordCodec
{

    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);
        // The cast comes after writeFields, so a record of another type has its base fields
        // written before ClassCastException is thrown.
        Link linkRecord = (Link) record;
        new QuadWriter().write(recordWriter, linkRecord.getReference());
        return true;
    }

}
