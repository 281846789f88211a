/*
 * Serializes an OriginRef record: the inherited base fields go out first, then the origin value
 * through a PairWriter, and the method always reports success.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.PairWriter;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.OriginRef;

public class AttributeRecordWriter extends RecordCodec
{

    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        // Base fields must precede the origin, so the payload follows the inherited fields in
        // stream order.
        writeFields(record, recordWriter);
        OriginRef attributeRecord = (OriginRef) record;
        new PairWriter().write(recordWriter, attributeRecord.getOrigin());
        return true;
    }
}
