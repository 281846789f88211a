package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class SeekRelativeRecordWriter extends HeaderWriter
{
    /**
     * Writes nothing and only moves the stream. Example: a position of 10 gives 10 * 2 - 6 = 14,
     * with each step masked to 32 bits.
     */
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        // Skip the record body: the size is counted in 16-bit words, less the 6-byte header.
        stream.seek(((record.getPosition() & 4294967295l) * 2l & 4294967295l) - 6l & 4294967295l, 1);
        return true;
    }
}
