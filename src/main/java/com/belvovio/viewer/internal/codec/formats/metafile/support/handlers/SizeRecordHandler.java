/*
 * Reads and writes a record whose payload is two floats, width and then height, using SizeRecord2
 * as the typed wrapper.
 */
package com.belvovio.viewer.internal.codec.formats.metafile.support.handlers;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.SizeRecord2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class SizeRecordHandler extends EmfPlusRecordHandler {
    /**
     * Always returns true after replacing slot 0 with the wrapper.
     */
    @Override
    public boolean readRecord(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state) {
        SizeRecord2 sizeRecord = new SizeRecord2(record[0]);
        // Width must be read before height, because each read advances the stream and writeRecord
        // emits the two values in this same order.
        sizeRecord.setWidth(reader.readFloat());
        sizeRecord.setHeight(reader.readFloat());
        record[0] = sizeRecord;
        return true;
    }

    @Override
    public void writeRecord(BaseRecord record, BinaryWriter writer, PageCursor pageCursor) {
        SizeRecord2 sizeRecord = TypeHelper.cast(record, SizeRecord2.class);
        // The order here mirrors the read path; swapping it would exchange width and height on the
        // next read.
        writer.writeFloat(sizeRecord.getWidth());
        writer.writeFloat(sizeRecord.getHeight());
    }
}
