/*
 * Writes a sequence record: the shared fields, a reference through QuadWriter, an unsigned offset
 * and span, the index array as longs, then the child segments.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.c.a.s.c.serialization.PrimitiveArrayWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.Sequence;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;

public class TextRecordWriter2 extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj,
                                   RecordWriter stream) {
        writeFields(recordObj, stream);
        Sequence obj = (Sequence)recordObj;
        new QuadWriter().write(stream, obj.getReference());
        // Offset and span are masked to unsigned 32-bit values. This method writes no count of its
        // own before the two arrays that follow.
        stream.writeUnsigned(obj.getOffset() & 0xffffffffl);
        stream.writeUnsigned(obj.getSpan() & 0xffffffffl);
        // Indices are written before children; swapping these two calls changes the byte layout.
        PrimitiveArrayWriter.writeLongs(stream,obj.getIndices());
        ArrayWriters.writeSegments(stream,obj.getChildren());
        
        return true;
    }

}
