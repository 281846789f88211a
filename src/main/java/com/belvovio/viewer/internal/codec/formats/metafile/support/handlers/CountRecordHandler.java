/*
 * Reads and writes a record whose payload is one int count, wrapping the base record as a
 * CountRecord2 on read and casting it back on write.
 */
package com.belvovio.viewer.internal.codec.formats.metafile.support.handlers;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.CountRecord2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class CountRecordHandler extends EmfPlusRecordHandler {
    /**
     * The wrapper is built from record[0] before the int is read, then stored back into the same
     * slot; always returns true.
     */
    @Override
    public boolean readRecord(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state) {
        CountRecord2 countRecord = new CountRecord2(record[0]);
        countRecord.setCount(reader.readInt());
        record[0] = countRecord;
        return true;
    }

    @Override
    public void writeRecord(BaseRecord record, BinaryWriter writer, PageCursor pageCursor) {
        // Emits the count alone, mirroring the single readInt in readRecord.
        writer.writeInt(TypeHelper.cast(record, CountRecord2.class).getCount());
    }
}
