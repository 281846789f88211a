/*
 * Serializes a comment record as its identifier, an unsigned 32-bit value, followed by the nested
 * records it carries. The nested records are written by a second record writer wrapped around the
 * same underlying stream.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.CommentBase;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord;
import com.belvovio.viewer.internal.records.writer.RecordStreamWriter;

public class AnchorWriter {

    public final boolean write(CommentBase recordObj,
                                   RecordWriter stream) {
        // Any other CommentBase subtype throws ClassCastException here, before anything is
        // written.
        CommentRecord obj = (CommentRecord)recordObj;
        stream.writeUnsigned(obj.getCommentIdentifier() & 0xffffffffl);
        new RecordStreamWriter(stream.getStream()).writeRecords(obj.getEmfPlusRecords());
        
        return true;
    }
    
}
