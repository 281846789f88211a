/*
 * Maps a record whose payload is one int index to and from an IndexRecord2, wrapping on read and
 * casting back on write.
 */
package com.belvovio.viewer.internal.codec.formats.metafile.support.handlers;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.IndexRecord2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class IndexRecordHandler extends EmfPlusRecordHandler {

    /**
     * Builds the typed wrapper from the base record, reads the index, and stores the wrapper in
     * slot 0; always returns true.
     */
    @Override
    public boolean readRecord(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state) {
        IndexRecord2 indexRecord = new IndexRecord2(record[0]);
        indexRecord.setIndex(reader.readInt());
        record[0] = indexRecord;
        return true;
    }

    @Override
    public void writeRecord(BaseRecord record, BinaryWriter writer, PageCursor pageCursor) {
        // Writes only the index int, the inverse of the read path.
        writer.writeInt(TypeHelper.cast(record, IndexRecord2.class).getIndex());
    }
}
