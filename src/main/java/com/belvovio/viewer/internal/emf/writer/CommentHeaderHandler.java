package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord2;
import com.belvovio.viewer.internal.metafile.records8.EmfCommentHeader;

/**
 * Handles public comment identifier 3 for CommentDispatcher. It returns true unless rec is not an
 * EmfCommentHeader.
 */
public class CommentHeaderHandler
{    
    // Writes no data; the cast only checks the record type.
    public final boolean checkRecord(CommentRecord2 rec, RecordWriter writer)
    {
        EmfCommentHeader r8ItemData = (EmfCommentHeader) rec;
        return true;
    }
}
