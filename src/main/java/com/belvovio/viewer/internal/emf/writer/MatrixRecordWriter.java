/*
 * Writes an origin record: the shared fields from writeFields, then the origin point through a
 * PairWriter, with no other body fields.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.OriginRecord;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.PairWriter;

public class MatrixRecordWriter extends RecordCodec{

    @Override
    public boolean write(DocumentObject recordObj, 
                                   RecordWriter stream) {
        writeFields(recordObj, stream);
        // A record that is not an OriginRecord throws ClassCastException here, after writeFields
        // has already written to the stream.
        OriginRecord obj = (OriginRecord)recordObj;
        new PairWriter().write( stream, obj.getOrigin());
        return true;
    }

}
