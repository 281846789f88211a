/*
 * Serializes a PatternRecord as the inherited base fields followed by its pattern through an
 * OffsetPairWriter, and always reports success.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.OffsetPairWriter;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PatternRecord;

public class RegionRecordWriter extends RecordCodec
{

    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);
        
        PatternRecord regionRecord = (PatternRecord) record;
        // The pattern is the whole payload; nothing else, not even a size word, is written after
        // the base fields.
        new OffsetPairWriter().write(recordWriter, regionRecord.getPattern());

        return true;
    }

}
