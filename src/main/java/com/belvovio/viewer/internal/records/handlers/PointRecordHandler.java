/*
 * Reads and writes an ExtentRecord made of two 32-bit integers, X then Y, held as a Point2.
 * accepts replaces slot 0 with the parsed record and always returns true; apply writes the same
 * two values in the same order.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ExtentRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes a record holding a single point.
 */
public class PointRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elements, InputStreamReader2 stream, RasterizationState pageState) {
        ExtentRecord extentRecord = new ExtentRecord(elements[0]);
        // Java evaluates arguments left to right, so the first integer read becomes X and the
        // second becomes Y.
        extentRecord.setExtent(new Point2(stream.readInt32(), stream.readInt32()));
        elements[0] = extentRecord;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter stream, PageCursor pageState) {
        ExtentRecord extentRecord = TypeHelper.as(element, ExtentRecord.class);
        // The order must match accepts: X first, then Y.
        stream.writeInt32(extentRecord.getExtent().getX());
        stream.writeInt32(extentRecord.getExtent().getY());
    }
}
