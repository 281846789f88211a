/*
 * Reads and writes a LayoutRecord made of a bounds rectangle, an origin point and a size point.
 * accepts and apply handle the parts in the same order, and RectIo and PointIo fix the byte layout
 * of each part.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.PointIo;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.LayoutRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class PointPairDRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elements, InputStreamReader2 reader, RasterizationState state) {
        // The typed record is built from the original element and then replaces it in elements[0],
        // which is how the caller receives it.
        LayoutRecord record = new LayoutRecord(elements[0]);
        record.copyBoundsTo(RectIo.readRect(reader));
        record.copyOriginTo(PointIo.readPoint(reader));
        record.copySizeTo(PointIo.readPoint(reader));
        elements[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter cp, PageCursor index) {
        // A plain cast is used here, so an element that is not a LayoutRecord throws
        // ClassCastException.
        LayoutRecord record = (LayoutRecord)element;
        // The write order matches the read order: bounds, origin, then size.
        RectIo.writeRect(cp, record.getBounds());
        PointIo.writePoint(cp, record.getOrigin());
        PointIo.writePoint(cp, record.getSizePoint());
    }
}
