/*
 * Writes an IntRecord body as one unsigned 32-bit value and returns true unconditionally; any
 * other record type fails the cast.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.core.lib.runtime.common.binaryrecords.IntRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.core.lib.runtime.common.streams2.RecordWriter;

public class IntValueEncoder extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream s)
    {
        IntRecord header = (IntRecord) record;
        RecordWriter r = new RecordWriter(s);
        // The mask widens the int to a long without sign extension, so -2 is written as
        // 4294967294.
        r.writeUInt32(header.getValue() & 0xffffffffL);

        return true;
    }
}
