/*
 * Reads a palette record: a bounds rectangle, then a 32-bit length, then that many payload bytes;
 * there is no write counterpart here.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafiles.emf.records.Box;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafiles.emf.records.PaletteRecord2;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.handlers.RecordReaderBase;
import com.belvovio.viewer.internal.io5.BinaryReader;

public class PaletteRecordHandler2 extends RecordReaderBase {
    @Override
    public boolean read(Box[] records, BinaryReader reader, ReadContext ctx) {
        PaletteRecord2 record = new PaletteRecord2(records[0]);

        record.setBounds(RectangleSerializer.readRectangle(reader));

        int size = reader.readInt();
        record.setDataLength(size);

        // The length is read only after the rectangle. A zero or negative length is still stored,
        // but it leaves the data unset and consumes nothing further.
        if (size > 0)
            record.setData(reader.readBytes(size));

        records[0] = record;
        return true;
    }
}
