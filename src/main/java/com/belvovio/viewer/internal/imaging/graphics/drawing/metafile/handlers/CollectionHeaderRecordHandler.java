/*
 * Moves header records made of points between the stream and a CollectionHeaderRecord. Reading
 * wraps the caller's element, passes the result of PointIo.readPoint to copyEntriesTo, and puts
 * the typed record back into the caller's one-slot array. Writing casts the element back and hands
 * its entries to PointIo.writePoints, so both directions go through PointIo.
 */
package com.belvovio.viewer.internal.imaging.graphics.drawing.metafile.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.PointIo;
import com.belvovio.viewer.internal.drawing.binary.CollectionHeaderRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes record headers that hold a list of points.
 */
public class CollectionHeaderRecordHandler extends DefaultHandler {

    /**
     * The caller's array slot is overwritten with the new CollectionHeaderRecord; the method
     * reports success with true every time, since no read value is checked.
     */
    @Override
    public boolean accepts(Element2[] elementPointer, InputStreamReader2 dataReader,
                           RasterizationState rasterizationState) {
        CollectionHeaderRecord value = new CollectionHeaderRecord(elementPointer[0]);
        value.copyEntriesTo(PointIo.readPoint(dataReader));
        elementPointer[0] = value;
        return true;
    }

    /**
     * The element has to be a CollectionHeaderRecord; its entries are the only data written.
     */
    @Override
    public void apply(Element2 element, BinaryWriter dataWriter, PageCursor pageCursor) {
        CollectionHeaderRecord value = TypeHelper.cast(element, CollectionHeaderRecord.class);
        PointIo.writePoints(dataWriter, value.getEntries());
    }

}
