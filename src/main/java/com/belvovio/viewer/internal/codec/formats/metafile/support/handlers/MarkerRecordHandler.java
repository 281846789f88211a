/*
 * Handles a marker record that carries no payload: reading retypes the record as a MarkerRecord
 * without touching the stream, and writing emits no bytes.
 */
package com.belvovio.viewer.internal.codec.formats.metafile.support.handlers;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.MarkerRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;

public class MarkerRecordHandler extends EmfPlusRecordHandler {
    /**
     * Always returns true and leaves the stream position unchanged, since the reader is not used.
     */
    @Override
    public boolean readRecord(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state) {
        record[0] = new MarkerRecord(record[0]);
        return true;
    }

    /**
     * Nothing is written, which matches the empty read.
     */
    @Override
    public void writeRecord(BaseRecord record, BinaryWriter writer, PageCursor pageCursor) {

    }
}
