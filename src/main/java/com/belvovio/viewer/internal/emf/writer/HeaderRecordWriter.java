/*
 * Serializes a BoundsRecord2 record as the inherited base fields followed by its bounds through a
 * QuadWriter.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.BoundsRecord2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class HeaderRecordWriter extends RecordCodec
{
    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);
        // The cast comes after writeFields, so a record of another type has its base fields
        // written before ClassCastException is thrown.
        BoundsRecord2 headerRecord = (BoundsRecord2) record;
        new QuadWriter().write(recordWriter, headerRecord.getBounds());
        return true;
    }
}
