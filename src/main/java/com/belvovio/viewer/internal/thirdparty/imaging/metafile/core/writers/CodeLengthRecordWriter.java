/*
 * Writes a code-length record's body as two ints, code first and then length, to a RecordWriter
 * wrapping the stream. It always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.CodeLengthRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;

public class CodeLengthRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        CodeLengthRecord codeLengthRecord = (CodeLengthRecord) formatRecord;
        RecordWriter recordWriter = new RecordWriter(asyncStream);
        // The code must come before the length, since swapping these two calls changes the byte
        // layout.
        recordWriter.writeInt(codeLengthRecord.getCode());
        recordWriter.writeInt(codeLengthRecord.getLength());
        return true;
    }
}
