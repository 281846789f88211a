/*
 * Reads and writes a window origin as two 32-bit values, x then y, so the written bytes mirror the
 * layout read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafiles.emf.records.Box;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafiles.emf.records.WindowOriginRecord;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.handlers.RecordReaderBase;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class WindowOriginRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] records, BinaryReader reader, ReadContext ctx) {
        WindowOriginRecord record = new WindowOriginRecord(records[0]);
        // Java evaluates arguments left to right, so the first int read becomes x and the second
        // becomes y.
        record.setOrigin(new Point2(reader.readInt(), reader.readInt()));
        records[0] = record;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter writer, WriteContext ctx) {
        WindowOriginRecord data = TypeHelper.cast(record, WindowOriginRecord.class);

        // X is written before y to keep the same order as the read.
        writer.writeInt(data.getOrigin().getX());
        writer.writeInt(data.getOrigin().getY());
    }
}
