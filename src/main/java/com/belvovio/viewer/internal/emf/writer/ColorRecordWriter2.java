/*
 * Writes a font record: the shared fields from writeFields, then the font object, whose layout is
 * left to ExtendedHeaderWriter.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.FontRecord;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.ExtendedHeaderWriter;

public class ColorRecordWriter2 extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj, 
                                   RecordWriter stream) {
        writeFields(recordObj, stream);
        // Any DocumentObject other than a FontRecord throws ClassCastException here, after the
        // shared fields are already written.
        FontRecord obj = (FontRecord)recordObj;
        new ExtendedHeaderWriter().write( stream, obj.getFont());
        return true;
    }

}
