/*
 * Writes the four values of a QuadShortRecord as consecutive unsigned 16-bit fields, in getter
 * order, and returns true unconditionally.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.core.lib.runtime.common.binaryrecords.QuadShortRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.core.lib.runtime.common.streams2.RecordWriter;

public class QuadShortEncoder extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream s)
    {
        QuadShortRecord header = (QuadShortRecord) record;
        RecordWriter r = new RecordWriter(s);
        // Each 0xffff mask keeps the low 16 bits as a non-negative int, so 70000 is written as
        // 4464 and -1 as 65535.
        r.writeUInt16(header.getFirst() & 0xffff);
        r.writeUInt16(header.getSecond() & 0xffff);
        r.writeUInt16(header.getThird() & 0xffff);
        r.writeUInt16(header.getFourth() & 0xffff);

        return true;
    }
}
