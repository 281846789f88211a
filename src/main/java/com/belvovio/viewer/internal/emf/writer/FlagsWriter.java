/*
 * Writes a PrivateDataRecord's data bytes verbatim, with no header, size or base fields; the
 * CommentBase argument must be a PrivateDataRecord or the cast throws ClassCastException.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.CommentBase;
import com.belvovio.viewer.internal.metafile.records8.PrivateDataRecord;

public class FlagsWriter
{
    public final boolean writeFlags(CommentBase record, RecordWriter recordWriter)
    {
        PrivateDataRecord privateDataRecord = (PrivateDataRecord) record;
        recordWriter.writeBytes(privateDataRecord.getData());
        return true;
    }
}
