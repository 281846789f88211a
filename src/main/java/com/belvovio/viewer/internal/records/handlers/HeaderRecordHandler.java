/*
 * Reads and writes a FillRecord4 whose only content is one rectangle. accepts reads it through
 * RectIo into the record's matrix and replaces the caller's slot. apply writes the matrix back
 * with the same helper, so both directions share one layout.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.FillRecord4;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Class HeaderRecordHandler.
 */
public class HeaderRecordHandler extends DefaultHandler {

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accepts(Element2[] targetRef, InputStreamReader2 stream, RasterizationState state) {
        FillRecord4 record = new FillRecord4(targetRef[0]);
        // Nothing else is read, so the stream advances by exactly one rectangle.
        record.copyMatrixTo(RectIo.readRect(stream));

        targetRef[0] = record;

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(Element2 el, BinaryWriter output, PageCursor cursor) {
        // The element must be a FillRecord4, such as one produced by accepts.
        FillRecord4 record = TypeHelper.cast(el, FillRecord4.class);
        RectIo.writeRect(output, record.getMatrix());
    }
}
