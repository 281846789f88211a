/*
 * Writes a text record: shared fields and six unsigned 32-bit geometry values. A data block built
 * by RecordSerializer follows, using the record start position, the size and four of those values.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ExtTextRecord;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RecordSerializer;

public class GlyphRecordWriter extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj, 
                                   RecordWriter stream) {
        long startPosition = stream.getStream().getPosition();
        
        writeFields(recordObj, stream);
        ExtTextRecord obj = (ExtTextRecord)recordObj;
        stream.writeUnsigned(obj.getLeft() & 0xffffffffl);
        stream.writeUnsigned(obj.getTop() & 0xffffffffl);
        stream.writeUnsigned(obj.getWidth() & 0xffffffffl);
        stream.writeUnsigned(obj.getHeight() & 0xffffffffl);
        stream.writeUnsigned(obj.getExtentX() & 0xffffffffl);
        stream.writeUnsigned(obj.getExtentY() & 0xffffffffl);
        
        // Width, height and both extents are passed again, so the serializer gets the values just
        // written, plus the low 16 bits of top; a top of 0x10005 gives 5. The whole record object,
        // not a sub-object, is handed to writeDataBlock.
        new RecordSerializer(startPosition,obj.getSize(), 
                obj.getWidth(),obj.getHeight(), 
                obj.getExtentX(),obj.getExtentY(),
                (int)(obj.getTop() & 0xffff)).
                writeDataBlock( stream,recordObj);
        
        return true;
    }

}
