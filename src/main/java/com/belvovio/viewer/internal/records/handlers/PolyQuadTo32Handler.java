/*
 * Reads and writes a FillRecord3 laid out as a rectangle, an int count, and that many short points
 * handled by ShortPointIo. accepts builds the record and replaces the caller's slot. apply writes
 * the three parts back in the order accepts reads them.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.drawing.records3.ShortPointIo;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.core.lib.metafile.support.records.FillRecord3;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Class PolyQuadTo32Handler.
 */
public class PolyQuadTo32Handler extends DefaultHandler {
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accepts(Element2[] targetRef, InputStreamReader2 stream, RasterizationState state) {
        FillRecord3 record = new FillRecord3(targetRef[0]);
        record.copyAttributesTo(RectIo.readRect(stream));
        // The count read here tells ShortPointIo how many short points to consume next.
        record.setCells(ShortPointIo.readShortPoints(stream.readInt(), stream));

        targetRef[0] = record;

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(Element2 el, BinaryWriter output, PageCursor cursor) {
        FillRecord3 record = TypeHelper.cast(el, FillRecord3.class);

        RectIo.writeRect(output, record.getAttributes());
        // Writing the array length keeps the stored count in step with the short points written
        // after it.
        output.writeInt(record.getCells().length);
        ShortPointIo.writeShortPoints(output, record.getCells());
    }
}
