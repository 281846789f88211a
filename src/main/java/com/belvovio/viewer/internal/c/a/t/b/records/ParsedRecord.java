/*
 * Under record type 0x0017, reads the body as a nested RecordHeader and keeps it in reader. The
 * class does not override renderRecord.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.t.b.header.RecordHeader;
import java.io.IOException;

/**
 * The Parsed record.
 */
public final class ParsedRecord extends Record {
    RecordHeader reader;

    @Override
    public void readBody(byte[] recordBytes, int offset, int dataSize) throws ImageException, IOException {
        // A fresh RecordHeader is made on each read, so reading twice replaces the earlier one.
        this.reader = new RecordHeader();
        // Offset advances by the count that read returns, which moves it past the nested header.
        offset += this.reader.read(recordBytes, offset);
    }

    @Override
    public int getRecordType() {
        return 0x0017;
    }
}
