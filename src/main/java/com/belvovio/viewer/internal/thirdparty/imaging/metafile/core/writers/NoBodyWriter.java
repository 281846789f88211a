/*
 * Writes no body bytes at all for the record and stream it is given, and reports success by always
 * returning true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;

/**
 * Neither argument is touched, so a null record or stream does not fail here.
 */
public class NoBodyWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        return true;
    }
}
