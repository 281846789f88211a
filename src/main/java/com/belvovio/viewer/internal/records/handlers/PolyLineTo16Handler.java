/*
 * Reads and writes a SlideRecord laid out as a rectangle, an int count, and that many points
 * handled by PointIo. accepts builds the record and replaces the caller's slot. apply writes the
 * three parts back in the same order.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.drawing.records3.PointIo;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.SlideRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Class PolyLineTo16Handler.
 */
public class PolyLineTo16Handler extends DefaultHandler {
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accepts(Element2[] targetRef, InputStreamReader2 stream, RasterizationState state) {
        SlideRecord rec = new SlideRecord(targetRef[0]);
        rec.copyAttributesTo(RectIo.readRect(stream));
        // The point count is read first, and PointIo reads that many points directly after it.
        rec.setCells(PointIo.readPoints(stream.readInt(), stream));

        targetRef[0] = rec;

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(Element2 el, BinaryWriter output, PageCursor cursor) {
        SlideRecord rec = TypeHelper.cast(el, SlideRecord.class);

        RectIo.writeRect(output, rec.getAttributes());
        // The array length is written as the count, so a later read consumes exactly the points
        // written.
        output.writeInt(rec.getCells().length);
        PointIo.writePoints(output, rec.getCells());
    }
}
