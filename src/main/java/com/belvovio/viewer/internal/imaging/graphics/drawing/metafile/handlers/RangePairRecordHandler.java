/*
 * Converts records made of two integers between the stream and a RangePairRecord. Reading wraps
 * the caller's element, takes the first integer as the start and the second as the end, and stores
 * the typed record in the caller's array. Writing casts back and writes start then end, so the
 * field order is the same in both directions.
 */
package com.belvovio.viewer.internal.imaging.graphics.drawing.metafile.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.RangePairRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes records made of two integers.
 */
public class RangePairRecordHandler extends DefaultHandler {

    /**
     * Start must be read before end to match apply; slot 0 of the array gets the new record and
     * true is returned every time.
     */
    @Override
    public boolean accepts(Element2[] elementPointer, InputStreamReader2 dataReader,
                           RasterizationState rasterizationState) {
        RangePairRecord value = new RangePairRecord(elementPointer[0]);
        value.setStart(dataReader.readInt());
        value.setEnd(dataReader.readInt());
        elementPointer[0] = value;
        return true;
    }

    /**
     * Writes start then end; the element must be a RangePairRecord for the cast to succeed.
     */
    @Override
    public void apply(Element2 element, BinaryWriter dataWriter, PageCursor pageCursor) {
        RangePairRecord value = TypeHelper.cast(element, RangePairRecord.class);
        dataWriter.writeInt(value.getStart());
        dataWriter.writeInt(value.getEnd());
    }

}
