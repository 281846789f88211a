/*
 * Writes a save-state record: the shared fields, then the saved state as a signed value.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.SaveDc;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;

public class HandleRecordWriter extends RecordCodec{

    @Override
    public boolean write(DocumentObject recordObj, 
                                   RecordWriter stream) {
        writeFields(recordObj, stream);
        SaveDc obj = (SaveDc)recordObj;
        // Written signed rather than masked like most fields in these writers, so a negative state
        // keeps its sign.
        stream.writeSigned(obj.getSavedState());
        return true;
    }

}
