/*
 * Writes a record that has no body of its own. Only the shared fields from the inherited
 * writeFields are written, and the method returns true.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;

public class EmptyRecordWriter2 extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj,
                                   RecordWriter stream) {
        writeFields(recordObj, stream);
        return true;
    }

}
