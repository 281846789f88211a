/*
 * Reads and writes a FrameRecord laid out as a rectangle, an int point count, and that many points
 * handled by PointIo. accepts fills the record and replaces the caller's slot. apply writes the
 * same three parts in the same order.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.drawing.records3.PointIo;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.FrameRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Class PolyBezierTo16Handler.
 */
public class PolyBezierTo16Handler extends DefaultHandler {
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accepts(Element2[] targetRef, InputStreamReader2 stream, RasterizationState state) {
        FrameRecord record = new FrameRecord(targetRef[0]);
        record.copyAttributesTo(RectIo.readRect(stream));
        // The count is read first and passed in, so PointIo reads exactly that many points right
        // after it.
        record.setCells(PointIo.readPoints(stream.readInt(), stream));

        targetRef[0] = record;

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(Element2 el, BinaryWriter output, PageCursor cursor) {
        FrameRecord record = TypeHelper.cast(el, FrameRecord.class);

        RectIo.writeRect(output, record.getAttributes());
        // The count written is the array's length, so it always matches the points written next.
        output.writeInt(record.getCells().length);
        PointIo.writePoints(output, record.getCells());
    }
}
