/*
 * Writes the head of an ObjectRecordMarker comment and moves the stream past the rest of its data.
 * The class stands alone rather than extending RecordCodec, and it writes no base fields.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.metafile.records8.CommentBase;
import com.belvovio.viewer.internal.metafile.records8.ObjectRecordMarker;

public class CommentRecordWriter
{
    public final boolean writeComment(CommentBase record, RecordWriter recordWriter)
    {
        ObjectRecordMarker recordMarker = (ObjectRecordMarker) record;

        // A size of 8 or less writes nothing; for a size of 20, the identifier and type take 8
        // bytes and the seek moves 12 further.
        if ((recordMarker.getDataSize() & 0xFFFFFFFFL) > 8)
        {
            recordWriter.writeUInt32(recordMarker.getIdentifier() & 0xFFFFFFFFL);
            recordWriter.writeUInt32(recordMarker.getCommentType() & 0xFFFFFFFFL);
            Diagnostics.writeLog(
                    "Writing EmfCommentEmfSpool record is not implemented"
            );

            // Skip over the remaining comment data
            recordWriter.getStream().seek(
                    (recordMarker.getDataSize() & 0xFFFFFFFFL) - 8 & 0xFFFFFFFFL,
                    1
            );
        }

        // Success is reported whether or not anything was written.
        return true;
    }

}
