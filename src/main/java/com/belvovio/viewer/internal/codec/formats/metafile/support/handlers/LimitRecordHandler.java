/*
 * Maps a record whose payload is one int limit to and from a LimitRecord, wrapping on read and
 * casting back on write.
 */
package com.belvovio.viewer.internal.codec.formats.metafile.support.handlers;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.LimitRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class LimitRecordHandler extends EmfPlusRecordHandler {

    /**
     * Builds the typed wrapper from the base record, reads the limit, and stores the wrapper in
     * slot 0; always returns true.
     */
    @Override
    public boolean readRecord(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state) {
        LimitRecord limitRecord = new LimitRecord(record[0]);
        limitRecord.setLimit(reader.readInt());
        record[0] = limitRecord;
        return true;
    }

    @Override
    public void writeRecord(BaseRecord record, BinaryWriter writer, PageCursor pageCursor) {
        // Writes only the limit int, the inverse of the read path.
        writer.writeInt(TypeHelper.cast(record, LimitRecord.class).getLimit());
    }
}
