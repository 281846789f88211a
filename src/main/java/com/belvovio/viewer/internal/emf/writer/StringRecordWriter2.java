/*
 * Writes an object-data record: the shared fields, the flags reduced to 16 bits, the id as an
 * unsigned 32-bit value, then the raw data bytes.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ObjectDataRecord;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;

public class StringRecordWriter2 extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj,
                                   RecordWriter stream) {
        writeFields(recordObj, stream);
        ObjectDataRecord obj = (ObjectDataRecord)recordObj;
        // The flags keep only their low 16 bits while the id keeps 32; flags of -1 are passed as
        // 65535.
        stream.writeUnsigned(obj.getFlags() & 0xffff);
        stream.writeUnsigned(obj.getId() & 0xffffffffl);
        stream.writeBytes(obj.getData());
        
        return true;
    }

}
