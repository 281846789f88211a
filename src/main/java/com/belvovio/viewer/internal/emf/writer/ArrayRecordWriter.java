/*
 * Writes a record that holds a single point: first the shared fields from the inherited
 * writeFields, then the point through a PairWriter.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.emf.records.PointRecord;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.PairWriter;

public class ArrayRecordWriter extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj, 
                                   RecordWriter stream) {
        writeFields(recordObj, stream);
        // The cast comes after writeFields, so a wrong record type throws ClassCastException only
        // once the shared fields are already in the stream.
        PointRecord obj = (PointRecord)recordObj;
        new PairWriter().write( stream, obj.getPoint());
        return true;
    }

}
