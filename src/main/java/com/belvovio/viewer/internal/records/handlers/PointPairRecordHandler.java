/*
 * Reads and writes a SpanRecord made of an offset rectangle followed by two points. accepts and
 * apply handle the parts in the same order, and RectIo and PointIo fix the byte layout of each
 * part.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.PointIo;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.SpanRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PointPairRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elements, InputStreamReader2 reader, RasterizationState state) {
        // The typed record is built from the original element and then replaces it in elements[0],
        // which hands the parsed result back to the caller.
        SpanRecord record = new SpanRecord(elements[0]);
        record.copyOffsetTo(RectIo.readRect(reader));
        record.copyFirstTo(PointIo.readPoint(reader));
        record.copySecondTo(PointIo.readPoint(reader));
        elements[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter cp, PageCursor index) {
        SpanRecord record = TypeHelper.cast(element, SpanRecord.class);
        // The write order must match the read order above: rectangle, first point, second point.
        // Otherwise a written record would not parse back.
        RectIo.writeRect(cp, record.getOffset());
        PointIo.writePoint(cp, record.getFirst());
        PointIo.writePoint(cp, record.getSecond());
    }
}
