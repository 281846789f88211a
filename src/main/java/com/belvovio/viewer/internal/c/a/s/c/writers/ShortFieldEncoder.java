/*
 * Writes a ShortFieldRecord body as a single unsigned 16-bit value and returns true
 * unconditionally; passing any other record type fails the cast.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.core.lib.runtime.common.binaryrecords.ShortFieldRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.core.lib.runtime.common.streams2.RecordWriter;

public class ShortFieldEncoder extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream s)
    {
        ShortFieldRecord header = (ShortFieldRecord) record;
        RecordWriter r = new RecordWriter(s);
        // Only the low 16 bits survive the mask, so -32768 is written as 32768.
        r.writeUInt16(header.getValue() & 0xffff);

        return true;
    }
}
