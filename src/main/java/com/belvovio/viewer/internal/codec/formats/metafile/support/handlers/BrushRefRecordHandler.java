/*
 * Converts a record whose payload is a single bounds value between its stream form and a
 * BrushRefRecord, with BoundsIo doing the byte-level work in both directions.
 */
package com.belvovio.viewer.internal.codec.formats.metafile.support.handlers;

import com.belvovio.viewer.internal.emf.records2.BoundsIo;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.BrushRefRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class BrushRefRecordHandler extends EmfPlusRecordHandler {

    /**
     * Replaces the generic record in slot 0 of the one-element array with a typed wrapper built
     * from it, so the caller receives the decoded record through the same array; always returns
     * true.
     */
    @Override
    public boolean readRecord(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state) {
        BrushRefRecord brushRecord = new BrushRefRecord(record[0]);
        brushRecord.setBrush(BoundsIo.readBounds(reader));
        record[0] = brushRecord;
        return true;
    }

    @Override
    public void writeRecord(BaseRecord record, BinaryWriter writer, PageCursor pageCursor) {
        // Writes only the bounds payload; this handler emits nothing for the record header.
        BrushRefRecord brushRecord = TypeHelper.cast(record, BrushRefRecord.class);
        BoundsIo.writeBounds(brushRecord.getBrush(), writer);
    }
}
