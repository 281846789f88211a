/*
 * Writes a record holding two values: the shared fields, then the first and second values as
 * unsigned 32-bit integers, in that order.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.emf.records.PairRecord;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;

public class PairRecordWriter extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj, 
                                   RecordWriter stream) {
        writeFields(recordObj, stream);
        PairRecord obj = (PairRecord)recordObj;
        // Each mask keeps the low 32 bits as a non-negative long, so -2 is written as 4294967294.
        stream.writeUnsigned(obj.getFirst() & 0xffffffffl);
        stream.writeUnsigned(obj.getSecond() & 0xffffffffl);
        return true;
    }

}
