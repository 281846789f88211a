/*
 * Writes a box record: the shared fields from writeFields, then the box through a QuadWriter,
 * which decides the box's layout. Nothing else follows.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.BoxRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;

public class PaletteRecordWriter2 extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj,
                                   RecordWriter stream) {
        writeFields(recordObj, stream);
        // Other record types throw ClassCastException here, after the shared fields are written.
        BoxRecord obj = (BoxRecord)recordObj;
        new QuadWriter().write( stream, obj.getBox());
        return true;
    }

}
