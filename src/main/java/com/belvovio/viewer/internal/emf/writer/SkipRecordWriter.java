/*
 * Writes the shared fields, then moves the stream position past the rest of the record without
 * writing its body. The record's own size decides how far to move.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;

public class SkipRecordWriter extends RecordCodec{

    @Override
    public boolean write(DocumentObject recordObj, 
                                   RecordWriter stream) {
        writeFields(recordObj, stream);
        // skip the record body that follows the 8-byte header
        int skipSize = recordObj.getSize() - 8;
        // For a record size of 20, skipSize is 12 and the position advances by 12; a size of 8
        // leaves the position unchanged.
        stream.getStream().setPosition(stream.getStream().getPosition() + skipSize);
        return true;
    }
    
}
