/*
 * Writes a rectangle record: the shared fields, then left, top, right and bottom as four unsigned
 * 32-bit values in that order.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.RectangleRecord;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;

public class BoundsRecordWriter extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj, 
                                   RecordWriter stream) {
        writeFields(recordObj, stream);
        RectangleRecord obj = (RectangleRecord)recordObj;
        // Masking with 0xffffffffl keeps the low 32 bits as a non-negative long, so a coordinate
        // of -1 is written as 4294967295.
        stream.writeUnsigned(obj.getLeft() & 0xffffffffl);
        stream.writeUnsigned(obj.getTop() & 0xffffffffl);
        stream.writeUnsigned(obj.getRight() & 0xffffffffl);
        stream.writeUnsigned(obj.getBottom() & 0xffffffffl);
        
        return true;
    }
    
}
