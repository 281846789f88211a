/*
 * Writes a record of bounds plus two points: the shared fields, the bounds through QuadWriter,
 * then the start and end points through PairWriter.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.emf.records.TriRecord;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.PairWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;

public class RectRecordWriter extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj, 
                                   RecordWriter stream) {
        writeFields(recordObj, stream);
        TriRecord obj  = (TriRecord)recordObj;
        new QuadWriter().write( stream, obj.getBounds());
        // The start point is written before the end point, and a fresh PairWriter is created for
        // each of the two writes.
        new PairWriter().write( stream, obj.getStart());
        new PairWriter().write( stream, obj.getEnd());
        return true;
    }

}
