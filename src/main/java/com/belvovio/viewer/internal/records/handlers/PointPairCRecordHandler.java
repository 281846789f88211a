/*
 * Reads and writes an AnchorRecord made of a bounds rectangle, an origin point and a size point.
 * accepts and apply handle the parts in the same order, and RectIo and PointIo fix the byte layout
 * of each part.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.PointIo;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.drawing.binary.AnchorRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PointPairCRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elements, InputStreamReader2 reader, RasterizationState state) {
        // The typed record is built from the original element and then replaces it in elements[0],
        // which is how the caller receives it.
        AnchorRecord record = new AnchorRecord(elements[0]);
        record.copyBoundsTo(RectIo.readRect(reader));
        record.copyOriginTo(PointIo.readPoint(reader));
        record.copySizeTo(PointIo.readPoint(reader));
        elements[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter cp, PageCursor index) {
        AnchorRecord record = TypeHelper.cast(element, AnchorRecord.class);
        // The write order must match the read order above: bounds, origin, then size. Otherwise a
        // written record would not parse back.
        RectIo.writeRect(cp, record.getBounds());
        PointIo.writePoint(cp, record.getOrigin());
        // Writes the size point, the counterpart of the value read into copySizeTo.
        PointIo.writePoint(cp, record.getSizePoint());
    }
}
