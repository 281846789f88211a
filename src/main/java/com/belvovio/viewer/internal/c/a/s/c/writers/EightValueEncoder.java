/*
 * Writes the eight values of an EightValueRecord to the stream through a single RecordWriter, in
 * getter order, and returns true unconditionally; a record of any other type fails the cast.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.core.lib.runtime.common.binaryrecords.EightValueRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.core.lib.runtime.common.streams2.RecordWriter;

public class EightValueEncoder extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream s)
    {
        EightValueRecord header = (EightValueRecord) record;
        RecordWriter r = new RecordWriter(s);
        // The getter's return type picks the write overload for each call, so both the field
        // widths and this call order fix the bytes produced, and reordering the calls changes the
        // output.
        r.write(header.getType());
        r.write(header.getLength());
        r.write(header.getOffset());
        r.write(header.getCount());
        r.write(header.getExtra());
        r.write(header.getWidth());
        r.write(header.getHeight());
        r.write(header.getDepth());

        return true;
    }
}
