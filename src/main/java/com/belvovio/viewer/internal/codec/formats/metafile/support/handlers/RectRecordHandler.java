/*
 * Reads and writes a record whose payload is two floats, left and then top, using RectRecord2 as
 * the typed wrapper.
 */
package com.belvovio.viewer.internal.codec.formats.metafile.support.handlers;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.RectRecord2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RectRecordHandler extends EmfPlusRecordHandler {

    /**
     * Always returns true after replacing slot 0 with the wrapper.
     */
    @Override
    public boolean readRecord(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state) {
        RectRecord2 rectRecord = new RectRecord2(record[0]);
        // Left must be read before top, because each read advances the stream and writeRecord
        // emits the two values in this same order.
        rectRecord.setLeft(reader.readFloat());
        rectRecord.setTop(reader.readFloat());
        record[0] = rectRecord;
        return true;
    }

    @Override
    public void writeRecord(BaseRecord record, BinaryWriter writer, PageCursor pageCursor) {
        RectRecord2 rectRecord = TypeHelper.cast(record, RectRecord2.class);
        // The order here mirrors the read path; swapping it would exchange the two values on the
        // next read.
        writer.writeFloat(rectRecord.getLeft());
        writer.writeFloat(rectRecord.getTop());
    }
}
