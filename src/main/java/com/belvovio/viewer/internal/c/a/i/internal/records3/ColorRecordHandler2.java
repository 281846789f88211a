/*
 * Reads a color record made of a 32-bit length followed by that many bytes; only reading is
 * defined here.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafiles.emf.records.Box;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafiles.emf.records.ColorRecord;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.handlers.RecordReaderBase;
import com.belvovio.viewer.internal.io5.BinaryReader;

public class ColorRecordHandler2 extends RecordReaderBase {
    @Override
    public boolean read(Box[] records, BinaryReader reader, ReadContext ctx) {
        ColorRecord record = new ColorRecord(records[0]);

        int size = reader.readInt();
        record.setDataLength(size);

        // A length of zero or below is still stored, but no bytes are consumed and the data stays
        // unset.
        if (size > 0)
            record.setData(reader.readBytes(size));

        records[0] = record;
        return true;
    }
}
