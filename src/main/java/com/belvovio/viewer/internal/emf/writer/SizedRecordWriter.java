/*
 * Writes a record with one size value: the shared fields, then that value as an unsigned 32-bit
 * integer.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.emf.records.SizedRecord;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;

public class SizedRecordWriter extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj, 
                                   RecordWriter stream) {
        writeFields(recordObj, stream);
        SizedRecord obj = (SizedRecord)recordObj;
        // Masking keeps the low 32 bits as a non-negative long; a value of -1 becomes 4294967295.
        stream.writeUnsigned(obj.getSizeValue() & 0xffffffffl);
        
        return true;
    }

}
