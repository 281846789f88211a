/*
 * Writes an arc record: the shared fields, the bounding box through QuadWriter, then the start and
 * end points through PairWriter. This is the same layout RectRecordWriter uses for its record.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.ArcRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.PairWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;

public class TripleRecordWriter extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj, 
                                   RecordWriter stream) {
        writeFields(recordObj, stream);
        // Other record types throw ClassCastException here, after the shared fields are written.
        // Every path that completes returns true.
        ArcRecord obj = (ArcRecord)recordObj;
        new QuadWriter().write( stream, obj.getBox());
        new PairWriter().write( stream, obj.getStart());
        new PairWriter().write( stream, obj.getEnd());
        
        return true;
    }
}
