/*
 * Writes a PairValueRecord body as its type followed by its length through a RecordWriter and
 * returns true unconditionally; a record of any other type fails the cast.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.core.lib.runtime.common.binaryrecords.PairValueRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.core.lib.runtime.common.streams2.RecordWriter;

public class PairValueEncoder extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream s)
    {
        PairValueRecord header = (PairValueRecord) record;
        RecordWriter r = new RecordWriter(s);
        // The type goes out before the length, and each field's width follows from the getter's
        // return type through the chosen write overload.
        r.write(header.getType());
        r.write(header.getLength());

        return true;
    }
}
