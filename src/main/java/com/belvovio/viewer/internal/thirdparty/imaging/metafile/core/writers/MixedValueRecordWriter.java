/*
 * Writes a mixed-value record's body as two shorts, each masked to 16 bits, followed by two ints,
 * in a fixed order. It always returns true.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.writers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.common.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.io.RecordWriter;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.metafile.core.records.MixedValueRecord;

public class MixedValueRecordWriter extends HeaderWriter {
    @Override
    public boolean writeBody(FormatRecord formatRecord, AsyncStream asyncStream) {
        MixedValueRecord record = (MixedValueRecord) formatRecord;
        RecordWriter writer = new RecordWriter(asyncStream);
        // The masks drop everything above 16 bits. For example, a first short of 0x12345 is
        // written as 0x2345.
        writer.writeShort(record.getFirstShort() & 0xFFFF);
        writer.writeShort(record.getSecondShort() & 0xFFFF);
        // The two ints follow the shorts unmasked, and their order is part of the layout.
        writer.writeInt(record.getFirstValue());
        writer.writeInt(record.getSecondValue());
        return true;
    }
}
