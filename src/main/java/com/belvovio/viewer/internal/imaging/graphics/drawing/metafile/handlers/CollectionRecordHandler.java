/*
 * Moves point records between the stream and a CollectionRecord, with the same steps as the header
 * variant. Reading wraps the caller's element, hands what PointIo.readPoint returns to
 * copyEntriesTo, and stores the typed record in slot 0 of the caller's array. Writing casts back
 * and passes the entries to PointIo.writePoints.
 */
package com.belvovio.viewer.internal.imaging.graphics.drawing.metafile.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.PointIo;
import com.belvovio.viewer.internal.drawing.binary.CollectionRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes records that hold a list of points.
 */
public class CollectionRecordHandler extends DefaultHandler {

    /**
     * Slot 0 of the array receives the CollectionRecord built here, replacing the element passed
     * in; the return value is always true.
     */
    @Override
    public boolean accepts(Element2[] elementPointer, InputStreamReader2 dataReader,
                           RasterizationState rasterizationState) {
        CollectionRecord value = new CollectionRecord(elementPointer[0]);
        value.copyEntriesTo(PointIo.readPoint(dataReader));
        elementPointer[0] = value;
        return true;
    }

    /**
     * Only the entries are written; the cast fails for anything other than a CollectionRecord.
     */
    @Override
    public void apply(Element2 element, BinaryWriter dataWriter, PageCursor pageCursor) {
        CollectionRecord value = TypeHelper.cast(element, CollectionRecord.class);
        PointIo.writePoints(dataWriter, value.getEntries());
    }

}
