/*
 * Writes a brush-carrying record: shared fields, an unsigned 32-bit options value, then the brush
 * object serialized by an ExtTextRecordWriter.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.BrushRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.ExtTextRecordWriter;

public class ClipRecordWriter2 extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj,
                                   RecordWriter stream) {
        
        writeFields(recordObj, stream);
        BrushRecord obj = (BrushRecord)recordObj;
        // The options value comes before the brush in the output; swapping these two writes
        // changes the byte layout.
        stream.writeUnsigned(obj.getOptions() & 0xffffffffl);
        new ExtTextRecordWriter().write( stream, obj.getBrush());
        return true;
    }

}
