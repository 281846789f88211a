/*
 * Provides a body writer that writes nothing: writeBody ignores both the record and the stream and
 * returns true, so records sent here add no body bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class NoOpEncoder extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord header, AsyncStream s)
    {
        return true;
    }
}
