/*
 * Writes a record carrying bounds and a counted list of entries: shared fields, bounds, the count,
 * then the entries through ArrayWriters.writeTags.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.emf.records.EntryListRecord;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;

public class BrushRecordWriter extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj,
                                   RecordWriter stream) {
        writeFields(recordObj, stream);
        
        EntryListRecord obj = (EntryListRecord)recordObj;
        new QuadWriter().write( stream, obj.getBounds());
        stream.writeUnsigned(obj.getCount() & 0xffffffffl);
        // The count is tested as unsigned. A count of 0 writes no entries, and getEntries is not
        // read. Any nonzero count, including one with the sign bit set, calls writeTags.
        if (((obj.getCount() & 0xffffffffl) > 0)) {
            ArrayWriters.writeTags(stream,obj.getEntries());
        }
        return true;
    }

}
