/*
 * Writes a mode record: the shared fields, then the mode value reduced to its low 16 bits.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.emf.records.ModeRecord;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;

public class ModeRecordWriter2 extends RecordCodec{

    @Override
    public boolean write(DocumentObject recordObj, 
                                   RecordWriter stream) {
        writeFields(recordObj, stream);
        ModeRecord obj = (ModeRecord)recordObj;
        // Masking with 0xffff differs from the 32-bit masks used elsewhere; a mode of -1 is
        // written as 65535.
        stream.writeUnsigned(obj.getMode() & 0xffff);
        return true;
    }
    
}
