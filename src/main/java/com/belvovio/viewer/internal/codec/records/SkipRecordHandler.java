/*
 * Acts as the fallback for record types without a registered parser: it moves past the data part
 * and keeps the plain header.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.engine.drawing.system.io.SeekableStream;

public final class SkipRecordHandler extends RecordParser
{
    @Override
    public boolean execute(RecordHeader[] recordObject, SeekableStream stream)
    {
        // Skips the record data relative to the current position.
        stream.seek(recordObject[0].getDataLength(), 1);
        // Returning true still lets RecordReader store the bare header.
        return true;
    }
}
