/*
 * Reads and writes a ParagraphListRecord laid out as a rectangle, an int count, and that many
 * short points via ShortPointIo. accepts fills the record and replaces the caller's slot. apply
 * writes rectangle, count and points in that order.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.drawing.records3.ShortPointIo;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ParagraphListRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Class PolyLineTo32Handler.
 */
public class PolyLineTo32Handler extends DefaultHandler {
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accepts(Element2[] targetRef, InputStreamReader2 stream, RasterizationState state) {
        ParagraphListRecord rec = new ParagraphListRecord(targetRef[0]);
        rec.copyAttributesTo(RectIo.readRect(stream));
        // The int read here is the number of short points ShortPointIo then consumes from the
        // stream.
        rec.setCells(ShortPointIo.readShortPoints(stream.readInt(), stream));

        targetRef[0] = rec;

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(Element2 el, BinaryWriter output, PageCursor cursor) {
        ParagraphListRecord rec = TypeHelper.cast(el, ParagraphListRecord.class);

        RectIo.writeRect(output, rec.getAttributes());
        // The count comes from the array length, so it cannot disagree with the short points
        // written after it.
        output.writeInt(rec.getCells().length);
        ShortPointIo.writeShortPoints(output, rec.getCells());
    }
}
